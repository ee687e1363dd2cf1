/*
 * Decodes the seller logo on a background thread with the same steps as the favourite icon but
 * aiming at 400×400: bounds pass, sample size, full decode, EXIF rotation. The result is written
 * straight into the fragment's avatarBitmap, which loadAvatar reuses later, and
 * SellerAvatarApplyTask is posted to show it.
 */
package com.valravia.myLoomo;

import android.graphics.BitmapFactory;

import com.drew.metadata.Metadata;

import java.io.ByteArrayInputStream;

class SellerAvatarDecodeTask implements Runnable {
    SellerAvatarCallback owner;
    byte[] bytes;

    SellerAvatarDecodeTask(SellerAvatarCallback owner, byte[] bytes) {
        this.owner = owner;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        ByteArrayInputStream imageStream;

        // First decode with inJustDecodeBounds=true to check dimensions
        imageStream = new ByteArrayInputStream(bytes);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only; no pixels are decoded by this call.
        BitmapFactory.decodeStream(imageStream, null, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 400, 400);
        System.out.println(options.inSampleSize);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // A new stream, since the first one was already read.
        imageStream = new ByteArrayInputStream(bytes);
        owner.owner.avatarBitmap = BitmapFactory.decodeStream(imageStream, null, options);

        ByteArrayInputStream imageStream2 = new ByteArrayInputStream(bytes);
        BitmapUtils bitmapUtils = new BitmapUtils();
        Metadata metadata = bitmapUtils.parseMetadata(imageStream2);
        owner.owner.avatarBitmap = bitmapUtils.applyExifOrientation(metadata, owner.owner.avatarBitmap);

        // Posted because avatarView may only be changed on the main thread.
        owner.owner.rootView.post(new SellerAvatarApplyTask(this));
    }
}
