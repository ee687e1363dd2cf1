/*
 * Receives the seller logo bytes and decodes them on a new thread; a download error or detached
 * fragment leaves the avatar untouched.
 */
package com.valravia.myLoomo;

import com.parse.GetDataCallback;
import com.parse.ParseException;

class SellerAvatarCallback implements GetDataCallback {

    SellerDetailsFragment owner;

    SellerAvatarCallback(SellerDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void done(byte[] bytes, ParseException exception) {
        if (owner.isAdded() && exception == null) {
            new Thread(new SellerAvatarDecodeTask(this, bytes)).start();
        }
    }
}
