package com.calvilia.pro.customs.cycleviewpager;

import android.content.Context;
import android.widget.ImageView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;

/**
 * Makes the banner ImageViews that CycleViewPager pages through.
 */
public class ViewFactory {

    /**
     * An ImageView that fills its page and loads its picture from the url through the project's
     * image loader, with the banner placeholders while loading and on failure.
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        new ImageLoaderManager(context).setViewImage(imageView, url, R.drawable.img_default_banner_ing,
                R.drawable.img_default_banner_error);
        // CENTER_CROP keeps the picture's aspect and crops what overflows, so a banner of any
        // ratio fills the page with no bars.
        return imageView;
    }
}
