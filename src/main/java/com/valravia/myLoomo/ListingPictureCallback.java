/*
 * Receives the downloaded picture for one position and decodes it on a new thread. On a download
 * error it moves straight on to the next listing's picture, so the one-by-one chain keeps going.
 * Nothing runs once the fragment is detached.
 */
package com.valravia.myLoomo;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

class ListingPictureCallback implements GetDataCallback {

	final BuyListFragment fragment;
	final int position;
	
	ListingPictureCallback(BuyListFragment listFragment, int loadPosition) {
		this.fragment = listFragment;
		this.position = loadPosition;
	}

	public void done(byte[] data, ParseException e) {

		if (fragment.isAdded()) {
			if (e == null) {
				Thread thread = new Thread(new BitmapDecodeTask(this, data));
				thread.start();
			} else {
				int nextPosition = position + 1;
				if (nextPosition < fragment.listings.size()) {
					ParseFile nextPicture = ((ParseObject) fragment.listings
							.get(nextPosition)).getParseFile("picture1");
					fragment.loadPicture(nextPicture, nextPosition);
				}
			}
		}
		
	}

}
