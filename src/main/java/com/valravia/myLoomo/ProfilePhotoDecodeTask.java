/*
 * Turns downloaded profile photo bytes into a bitmap downsampled toward 400 pixels and rotated by
 * its EXIF orientation. doInBackground and onPostExecute only forward to decodeImage and
 * showImage. Decoding therefore runs on the AsyncTask worker thread, and the image view is set
 * afterwards on the UI thread. Only the first byte array passed to execute is used.
 */
package com.valravia.myLoomo;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.drew.metadata.Metadata;

import java.io.ByteArrayInputStream;

/**
 * Decodes the profile photo on a background thread and shows it when done. The bitmap travels
 * through activity.originalBitmap, not the AsyncTask result.
 */
class ProfilePhotoDecodeTask extends AsyncTask<byte[], Void, Void> {

    final StoreProfileActivity activity;

    ProfilePhotoDecodeTask( StoreProfileActivity activity) {
        this.activity = activity;
    }

    protected Void decodeImage( byte[]... data )  {

        ByteArrayInputStream imageStream = new ByteArrayInputStream(data[0]);
        final int REQUIRED_SIZE = 400;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills in the width and height, so calculateInSampleSize can
        // compare the real size with the 400 target.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream( imageStream, null, options);

        // Find the correct scale value.
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, REQUIRED_SIZE, REQUIRED_SIZE );
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // A new stream is used for each pass because the previous pass has already read through
        // the earlier one.
        ByteArrayInputStream imageStream2 = new ByteArrayInputStream(data[0]);
        activity.originalBitmap = BitmapFactory.decodeStream( imageStream2, null, options);
        ByteArrayInputStream imageStream3 = new ByteArrayInputStream(data[0]);

        //Correct Photo Rotation
        BitmapUtils extractor = new BitmapUtils();
        Metadata exifMetadata = extractor.parseMetadata(imageStream3);
        // Replaces the downsampled bitmap with the rotated one, so showImage sets the upright
        // version.
        activity.originalBitmap = extractor.applyExifOrientation(exifMetadata, activity.originalBitmap);

        return null;
    }

    protected void showImage( Void v ) {

        // The base onPostExecute is called here because this method serves as the body of the
        // override.
        super.onPostExecute( v );
        activity.iconView.setImageBitmap(activity.originalBitmap);

    }

    @Override
    protected Void doInBackground(byte[]... params) {
        return decodeImage(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        showImage(v);
    }

}
