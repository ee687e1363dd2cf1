/*
 * Corrects image orientation from EXIF data and picks a decode sample size. Either pass an
 * orientation value to rotateBitmap, or run parseMetadata on the image stream and give its result
 * to applyExifOrientation. calculateInSampleSize works from the outWidth and outHeight of a
 * BitmapFactory.Options that has already measured the image. The class holds no state.
 */
package com.valravia.myLoomo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.Metadata;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Builds a matrix for one of the seven non-normal EXIF orientations and draws a new, filtered
     * bitmap through it. On success the input is recycled and must not be used again. On an
     * OutOfMemoryError the input is left as is and null is returned. Any other value, including
     * ORIENTATION_NORMAL, returns the same bitmap object untouched.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int orientation){
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A 180 degree turn followed by a horizontal mirror nets out to a top-to-bottom
                // mirror.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // The transpose and transverse cases pair a quarter turn with a horizontal mirror
                // applied after it.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        try {
            // Width and height are the source's, so with a 90 or 270 degree turn the result comes
            // out with its sides swapped.
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return bmRotated;
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps the stream in a buffer for the metadata reader. Any failure is logged and yields null,
     * so callers must expect null. The stream is not closed here.
     */
    public Metadata parseMetadata(InputStream inputStream) {
        Metadata metadata = null;

        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            metadata = ImageMetadataReader.readMetadata(bufferedInputStream, false);

        } catch (Exception e) {
            Log.d("LOG", "> error: " +e);
        }
        return metadata;
    }

    /**
     * Reads the orientation tag from the first EXIF directory and redraws the bitmap through an
     * unfiltered matrix. Any exception, including null metadata or a missing directory, is logged
     * and the bitmap comes back unchanged. Unlike rotateBitmap, the input is not recycled. A tag
     * value outside the seven cases leaves the matrix as identity, and the bitmap still passes
     * through createBitmap.
     */
    public Bitmap applyExifOrientation(Metadata metadata, Bitmap bitmap) {
        try {
            ExifIFD0Directory directory = metadata.getDirectory(ExifIFD0Directory.class);
            if(directory.containsTag(ExifIFD0Directory.TAG_ORIENTATION)){
                int orientation = directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);
                Matrix matrix = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        matrix.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        matrix.postRotate(180);
                        matrix.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        matrix.postRotate(90);
                        matrix.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        // A 270 degree rotation here is the same turn as the -90 used in
                        // rotateBitmap.
                        matrix.postRotate(270);
                        matrix.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }


        }catch(Exception e){
            Log.d("LOG", "> errorHere: " +e);
        }
        return bitmap;
    }

    /**
     * Returns the smallest power of two that brings both measured sides, under integer division,
     * within the requested size. Example: a 4000x3000 image with a 1000x1000 request tries 1
     * (4000x3000), then 2 (2000x1500), then 4 (1000x750), which fits, so 4 is returned. An image
     * already within bounds returns 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            while ((height / inSampleSize) > reqHeight
                    || (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

        }

        return inSampleSize;
    }
}
