package com.calvilia.pro.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The phone's gallery (MediaStore), to register under "media": content://media/external/images/media/N
 * is the picture DCIM/pN.png of the external storage, with that file's path in the DATA column.
 */
public class Gallery extends ContentProvider {

    /** Where the gallery keeps picture n; the test writes the picture there. */
    public static File file(long n) {
        // Id 7 maps to DCIM/p7.png under the external storage root.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/p" + n + ".png");
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up; the provider serves files as they are on the device.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        // The projection, selection and sort order are ignored. Every query returns exactly one
        // row. ContentUris.parseId fails if the last path segment is not a number.
        cursor.addRow(new Object[] {file(ContentUris.parseId(uri)).getPath()});
        return cursor;
    }

    /** A documents app: it hands over the same pictures, but with no file path in the DATA column. */
    public static class Documents extends Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // A null DATA value makes a reader fall back to openFile to get the picture.
            cursor.addRow(new Object[] {null});
            return cursor;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is opened read-only. A FileNotFoundException is thrown if the test has not
        // written picture n.
        return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The gallery takes no writes: insert adds nothing, and delete and update change no rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
