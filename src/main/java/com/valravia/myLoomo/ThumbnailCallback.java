package com.valravia.myLoomo;

import com.parse.GetDataCallback;
import com.parse.ParseException;

//Load thumbnails in background for the post-ad photo slots
class ThumbnailCallback implements GetDataCallback {
	final PostAdFragment holder;
	final int position;
	
	//Constructor
	ThumbnailCallback(PostAdFragment holder, int position) {
		this.holder=holder;
		this.position=position;
	}
	
	//Load thumbnails in background
	@Override
	public void done(byte[] data, ParseException e) {
		// On error nothing is decoded and ThumbnailPostRunnable never runs, so the later pictures
		// in the chain are not loaded.
		if (e == null) {
			//Decode data on separate thread
			Thread thread=new Thread(new ThumbnailDecoder(this, data));
			thread.start();
		}
	}
}
