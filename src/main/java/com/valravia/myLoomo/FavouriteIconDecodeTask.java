/*
 * Runs on its own thread to turn one listing's picture bytes into a small icon: a bounds-only pass
 * reads the size, a sample size aiming at 150×150 is chosen, then the image is decoded, rotated by
 * its EXIF orientation, cached under the row position and handed to the UI thread through
 * ImageApplyTask.
 */
package com.valravia.myLoomo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drew.metadata.Metadata;

import java.io.ByteArrayInputStream;

class FavouriteIconDecodeTask implements Runnable {

    ImageLoadCallback owner;
    byte[] bytes;

    FavouriteIconDecodeTask(ImageLoadCallback owner, byte[] bytes) {
        this.owner = owner;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        // Decode the ByteArrayInputStream to a bitmap
        ByteArrayInputStream imageStream;

        // First decode with inJustDecodeBounds=true to check dimensions
        imageStream = new ByteArrayInputStream(bytes);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
        // allocated.
        BitmapFactory.decodeStream(imageStream, null, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 150, 150);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // A new stream for each pass, since the earlier pass already read from the first one.
        imageStream = new ByteArrayInputStream(bytes);
        Bitmap picture = BitmapFactory.decodeStream(imageStream, null, options);

        ByteArrayInputStream imageStream2 = new ByteArrayInputStream(bytes);
        BitmapUtils bitmapUtils = new BitmapUtils();
        Metadata metadata = bitmapUtils.parseMetadata(imageStream2);
        picture = bitmapUtils.applyExifOrientation(metadata, picture);

        // Store the picture in the memory cache & update
        owner.owner.iconCache.put(String.valueOf(owner.position), picture);
        // Posting through the root view moves the row update onto the main thread; ImageApplyTask
        // reads the icon back with the same String.valueOf(position) key.
        owner.owner.rootView.post(new ImageApplyTask(this));
    }
}
