package com.valravia.myLoomo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;

/**
 * Decodes icon bytes off the UI thread. The image is downsampled for a 150 by 150 target and
 * turned to match its EXIF orientation.
 */
class IconDecodeTask implements Runnable {

    /*
        Member Variables
     */

    final IconCallback loader;
    final byte[] data;

    /*
        Constructor
     */

    IconDecodeTask(IconCallback loader, byte[] data) {
        this.loader = loader;
        this.data = data;
    }

    /*
        Thread Launcher
     */

    @Override
    public void run() {

        //Icon stream
        ByteArrayInputStream is = new ByteArrayInputStream(data);

        //Resize options
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. inSampleSize computed from them makes the
        // second pass allocate a smaller bitmap.
        options.inJustDecodeBounds = true;
        // Every pass opens a new stream over data, because decoding consumes the stream it reads.
        BitmapFactory.decodeStream(is, null, options);
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 150, 150);
        options.inJustDecodeBounds = false;

        //Bitmap
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);

        //Metadata stream
        ByteArrayInputStream metadataStream = new ByteArrayInputStream(data);

        //Final bitmap, adjusted using the metadata
        BitmapUtils utils = new BitmapUtils();
        // The orientation metadata is parsed from a third fresh stream over the same bytes.
        bitmap = utils.applyExifOrientation(utils.parseMetadata(metadataStream), bitmap);

        //Cache bitmap
        loader.owner.bitmapCache.put(String.valueOf(loader.index), bitmap);

        //Update view
        loader.owner.rootView.post(new IconUpdateTask(this)); //Root view post ensures there is not an off UI thread adapter update
    }
}
