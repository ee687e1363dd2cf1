/*
 * Runs on the UI thread to put the fragment's decoded avatarBitmap into its avatar view.
 */
package com.valravia.myLoomo;

class SellerAvatarApplyTask implements Runnable {
    SellerAvatarDecodeTask owner;

    SellerAvatarApplyTask(SellerAvatarDecodeTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.owner.avatarView.setImageBitmap(owner.owner.owner.avatarBitmap);
    }
}
