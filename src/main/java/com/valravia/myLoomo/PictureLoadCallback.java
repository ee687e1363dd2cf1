/*
 * Receives the downloaded bytes of one listing's picture. When there is no error and the fragment
 * is attached, it decodes them on a new thread. Otherwise it goes straight to the next listing so
 * the one-at-a-time chain does not stall.
 */
package com.valravia.myLoomo;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class PictureLoadCallback implements GetDataCallback {

    final ListingsFragment fragment;
    final int position;

    PictureLoadCallback( ListingsFragment fragment, int position)
    {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void done(byte[] data, ParseException e) {

        if ( (e == null)  &&  fragment.isAdded())
        {

            // A separate thread keeps decoding off the UI thread.
            Thread loadThread = new Thread( new PictureDecodeTask(this, data));
            loadThread.start();

        }

        else
        {  //Loading failed or fragment detached: move on to the next picture.
            if ((position + 1) < fragment.listings.size())
                fragment.loadPicture(((ParseObject) fragment.listings.get(position + 1)).getParseFile("picture1"), (position + 1));
        }
    }
}
