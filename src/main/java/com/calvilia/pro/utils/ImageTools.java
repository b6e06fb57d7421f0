package com.calvilia.pro.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers for the photo screens.
 */
public class ImageTools {

	/** Scales the bitmap to the given width and height. */
	public static Bitmap zoomBitmap(Bitmap bitmap, double newWidth, double newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// The factors are target over source, for example 200x100 to 100x100 gives 0.5 and 1.0.
		// The aspect ratio is not kept.
		matrix.postScale((float) (newWidth / width), (float) (newHeight / height));
		// filter=true smooths the pixels when scaling.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}
}
