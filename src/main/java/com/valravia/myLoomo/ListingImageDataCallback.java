/*
 * Receives the bytes of one downloaded picture and, on success while the fragment is attached,
 * hands them with their position to an ImageDecodeTask.
 */
package com.valravia.myLoomo;

import com.parse.GetDataCallback;
import com.parse.ParseException;

class ListingImageDataCallback implements GetDataCallback {
	final ListingDetailFragment parent;
	final int imageIndex;
	
	ListingImageDataCallback(ListingDetailFragment parent, int imageIndex) {
		this.parent = parent;
		this.imageIndex = imageIndex;
	}
	
	@Override
	public void done(byte[] data, ParseException e) {
	    if (e == null) {
	    	if(parent.isAdded()) {
		    	ImageDecodeTask task = new ImageDecodeTask(parent);
				task.execute(data, imageIndex);
	    	}
	    }
	}
}
