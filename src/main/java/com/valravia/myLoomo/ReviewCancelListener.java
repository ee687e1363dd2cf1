/*
 * Dialog click handler whose onClick takes no action, so a click only closes the dialog through
 * the dialog's own button handling; it holds the RatingChangeListener it was created with.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class ReviewCancelListener implements DialogInterface.OnClickListener {

    /*
        Member Variables
     */

    final RatingChangeListener owner;

    /*
        Constructor
     */

    ReviewCancelListener(RatingChangeListener owner) {
        this.owner = owner;
    }

    /*
        Click Handler
     */

    public void onClick(DialogInterface dialog, int which) {

    }
}
