/*
 * Runs on a worker thread to shrink one listing picture into a thumbnail. It stores the result in
 * the holder's bitmaps under its slot position, then posts ThumbnailPostRunnable to the UI thread.
 */
package com.valravia.myLoomo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drew.metadata.Metadata;

import java.io.ByteArrayInputStream;

//Convert data to bitmap for display in thumbnail view
class ThumbnailDecoder implements Runnable {
	final ThumbnailCallback callback;
	final byte[] data;
	
	//Constructor
	ThumbnailDecoder(ThumbnailCallback callback, byte[] data) {
		this.callback=callback;
		this.data=data;
	}
	
	//Decode in background
	@Override
	public void run() {
		ByteArrayInputStream in=new ByteArrayInputStream(data);
		BitmapFactory.Options options=new BitmapFactory.Options();
		// This first pass only fills the image size in options and returns no bitmap.
		options.inJustDecodeBounds=true;
		Bitmap thumb=BitmapFactory.decodeStream(in, null, options);
		options.inSampleSize=BitmapUtils.calculateInSampleSize(options, 300, 300);
		options.inJustDecodeBounds=false;
		in=new ByteArrayInputStream(data);
		thumb=BitmapFactory.decodeStream(in, null, options);	
		in=new ByteArrayInputStream(data);
		BitmapUtils utils=new BitmapUtils();
		Metadata meta=utils.parseMetadata(in);
		thumb=utils.applyExifOrientation(meta, thumb);
		// Stored before posting, so the UI runnable finds the thumbnail under this position.
		callback.holder.bitmaps.put(callback.position,thumb);
		//Back to the UI thread
		callback.holder.rootView.post(new ThumbnailPostRunnable(this));
	}
}
