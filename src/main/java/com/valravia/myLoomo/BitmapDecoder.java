/*
 * Runs on a worker thread to turn the downloaded notification image bytes into the fragment's
 * bitmap. It passes the bitmap through the BitmapUtils orientation step, then posts
 * ImageUpdateRunnable so the views change only on the UI thread.
 */
package com.valravia.myLoomo;

import android.graphics.BitmapFactory;

import com.drew.metadata.Metadata;

import java.io.ByteArrayInputStream;

//Convert data to bitmap for display
class BitmapDecoder implements Runnable {
	final ImageDataCallback callback;
	final byte[] data;
	
	//Constructor
	BitmapDecoder(ImageDataCallback callback, byte[] data) {
		this.callback=callback;
		this.data=data;
	}

	//Decode in background
	@Override
	public void run() {
		ByteArrayInputStream in=new ByteArrayInputStream(data);
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds=false;
		this.callback.fragment.bitmap=BitmapFactory.decodeStream(in, null, options);
		// A fresh stream is needed because decodeStream consumed the first one.
		in=new ByteArrayInputStream(data);
		BitmapUtils utils=new BitmapUtils();
		Metadata meta=utils.parseMetadata(in);
		this.callback.fragment.bitmap=utils.applyExifOrientation(meta, this.callback.fragment.bitmap);
		//Back to the UI thread
		this.callback.fragment.rootView.post(new ImageUpdateRunnable(this));
	}
}
