/*
 * Runs on its own thread to turn one listing photo's bytes into a small, rotation-corrected
 * thumbnail. It caches the thumbnail in the fragment, then hands the row update to the UI thread
 * through ListingIconUpdateRunnable.
 */
package com.valravia.myLoomo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;

class BitmapDecodeTask implements Runnable {

	final ListingPictureCallback loader;
	final byte[] data;
	
	BitmapDecodeTask(ListingPictureCallback imageLoader, byte[] photoData) {
		this.loader = imageLoader;
		this.data = photoData;
	}
	
	public void run() {
		
		ByteArrayInputStream inputOptions = new ByteArrayInputStream(data);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image dimensions, so the sample factor for a roughly
		// 150x150 target is chosen before any pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputOptions, null, options);
		options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 150, 150);
		options.inJustDecodeBounds = false;
		// Each pass needs a fresh stream over data, because the previous one has already been
		// read.
		ByteArrayInputStream isBm = new ByteArrayInputStream(data);
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, options);
		
		ByteArrayInputStream inputMetadata = new ByteArrayInputStream(data);
		BitmapUtils utils = new BitmapUtils();
		Bitmap bitmapRotated = utils.applyExifOrientation(utils.parseMetadata(inputMetadata), bitmap);

		// Stored under the position as a string key, which ListingIconUpdateRunnable reads back.
		loader.fragment.iconCache.put(String.valueOf(loader.position), bitmapRotated);

		// post() moves the row update onto the UI thread, since list views must not be touched
		// from this thread.
		loader.fragment.listView.post(new ListingIconUpdateRunnable(this));
		
	}

}
