/*
 * Decodes one downloaded seller logo off the UI thread. It reads the image size first, then gets a
 * sample size from BitmapUtils.calculateInSampleSize with a 150 by 150 target, decodes, and
 * applies the EXIF orientation. The result goes into the fragment's iconCache under the position,
 * and IconUpdateRunnable is posted to the root view to apply it.
 */
package com.valravia.myLoomo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drew.metadata.Metadata;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class IconDecodeRunnable implements Runnable{

	final byte[] imageBytes;
	final SellerIconCallback owner;

	IconDecodeRunnable(SellerIconCallback owner, byte[] imageBytes){
		
		this.owner = owner;
		this.imageBytes = imageBytes;
	}
	
	@Override
	public void run() {
		InputStream inputStream = new ByteArrayInputStream(imageBytes);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight and allocates no pixels; the sample-size
		// calculation needs those bounds.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null,options);
		options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 150, 150);
		options.inJustDecodeBounds = false;
		// A new stream is needed because the first one has been read. The metadata read below
		// needs its own stream for the same reason.
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageBytes), null, options);
		InputStream myInputStream = new ByteArrayInputStream(imageBytes);
		BitmapUtils utils = new BitmapUtils();
		Metadata metadata = utils.parseMetadata(myInputStream);
		bitmap = utils.applyExifOrientation(metadata, bitmap);
		// Keyed by the position as a string, which is the key IconUpdateRunnable reads.
		owner.owner.iconCache.put(String.valueOf(owner.position),bitmap);
		// View.post runs the update on the UI thread, where the adapter may be changed.
		this.owner.owner.rootView.post(new IconUpdateRunnable(this));
	}

}
