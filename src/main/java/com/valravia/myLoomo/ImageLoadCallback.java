/*
 * Receives one listing's picture bytes and decodes them on a new thread; on a download error or a
 * detached fragment it moves straight to the next row so the icon chain continues.
 */
package com.valravia.myLoomo;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class ImageLoadCallback implements GetDataCallback {

    FavouriteItemsFragment owner;
    int position;

    ImageLoadCallback(FavouriteItemsFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void done(byte[] data, ParseException e) {
        if (e == null && owner.isAdded()) {
            new Thread(new FavouriteIconDecodeTask(this, data)).start();
        } else {
            int next = position + 1;
            if (next < owner.items.size()) {
                owner.loadIcon(((ParseObject) owner.items.get(next)).getParseFile("picture1"), next);
            }
        }
    }
}
