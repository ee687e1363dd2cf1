/*
 * Decodes one listing thumbnail off the UI thread from its downloaded bytes, downsampled toward
 * 150 pixels and rotated by its EXIF orientation. It stores the result in the fragment's cache,
 * keyed by the row position, and posts PictureApplyTask to the root view to show it.
 */
package com.valravia.myLoomo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drew.metadata.Metadata;

import java.io.ByteArrayInputStream;

class PictureDecodeTask implements Runnable {

    final PictureLoadCallback callback;
    final byte[] imageBytes;

    PictureDecodeTask( PictureLoadCallback callback, byte[] imageBytes) {
        this.callback = callback;
        this.imageBytes = imageBytes;
    }

    @Override
    public void run(){

        ByteArrayInputStream imageStream = new ByteArrayInputStream(imageBytes);
        final int REQUIRED_SIZE = 150;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only width and height into options, so the sample size can be
        // chosen before any pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream( imageStream, null, options);

        // Find the correct scale value.
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, REQUIRED_SIZE, REQUIRED_SIZE );
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Each pass gets a fresh stream over the same bytes, since the previous stream has already
        // been read.
        ByteArrayInputStream imageStream2 = new ByteArrayInputStream(imageBytes);
        Bitmap bitmap = BitmapFactory.decodeStream( imageStream2, null, options);
        ByteArrayInputStream imageStream3 = new ByteArrayInputStream(imageBytes);

        //Correct Photo Rotation
        BitmapUtils extractor = new BitmapUtils();
        Metadata exifMetadata = extractor.parseMetadata(imageStream3);
        bitmap = extractor.applyExifOrientation(exifMetadata, bitmap);

        // The key is the position as a string, for example "3" for the fourth row, and
        // PictureApplyTask reads it back with the same key.
        callback.fragment.cache.put(String.valueOf(callback.position), bitmap);

        // Posting to rootView moves the adapter update onto the UI thread.
        callback.fragment.rootView.post(new PictureApplyTask( this));

    }
}
