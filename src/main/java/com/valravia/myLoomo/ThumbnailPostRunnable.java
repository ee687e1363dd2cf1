package com.valravia.myLoomo;

import android.graphics.Bitmap;

//Post back to UI thread for display
class ThumbnailPostRunnable implements Runnable {
	final ThumbnailDecoder decoder;
	
	//Constructor
	ThumbnailPostRunnable(ThumbnailDecoder decoder) {
		this.decoder=decoder;
	}
	
	//Set image in view, then load the next picture
	@Override
	public void run() {
		// Pictures load one at a time: each slot, once shown, starts the next if the listing has
		// that file. A missing file ends the chain, so later slots are not loaded even if they
		// have files.
		if(decoder.callback.position == 1) {
    		// The raw bytes are kept under the same picture key, alongside the decoded bitmap.
    		decoder.callback.holder.pictureData.put("picture1", decoder.data);
			decoder.callback.holder.picture1View.setImageBitmap((Bitmap) decoder.callback.holder.bitmaps.get(1));
    		if(decoder.callback.holder.openedListing.getParseFile("picture2") != null) {
    			decoder.callback.holder.loadPicture(decoder.callback.holder.openedListing.getParseFile("picture2"), 2);
    		}
    	} else if(decoder.callback.position == 2) {
    		decoder.callback.holder.pictureData.put("picture2", decoder.data);
			decoder.callback.holder.picture2View.setImageBitmap((Bitmap) decoder.callback.holder.bitmaps.get(2));
    		if(decoder.callback.holder.openedListing.getParseFile("picture3") != null) {
    			decoder.callback.holder.loadPicture(decoder.callback.holder.openedListing.getParseFile("picture3"), 3);
    		}
    	} else if(decoder.callback.position == 3) {
    		decoder.callback.holder.pictureData.put("picture3", decoder.data);
			decoder.callback.holder.picture3View.setImageBitmap((Bitmap) decoder.callback.holder.bitmaps.get(3));
    		if(decoder.callback.holder.openedListing.getParseFile("picture4") != null) {
    			decoder.callback.holder.loadPicture(decoder.callback.holder.openedListing.getParseFile("picture4"), 4);
    		}
    	} else if(decoder.callback.position == 4) {
    		// Slot 4 is the last, so nothing more is loaded.
    		decoder.callback.holder.pictureData.put("picture4", decoder.data);
			decoder.callback.holder.picture4View.setImageBitmap((Bitmap) decoder.callback.holder.bitmaps.get(4));
    	}
	}
}
