/*
 * Submits a seller review on a dialog click. It reads the comment text, shows the loading dialog,
 * and calls the reviewSeller cloud function with the seller's id, the comment and the rating held
 * on the fragment reached through RatingChangeListener. ReviewCallback dismisses the loading
 * dialog and reports whether the review was created or updated.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.widget.EditText;

import com.parse.ParseCloud;

import java.util.HashMap;

class ReviewSubmitListener implements DialogInterface.OnClickListener {

    /*
        Member Variables
     */

    final RatingChangeListener owner;
    final EditText reviewText;

    /*
        Constructor
     */

    ReviewSubmitListener(RatingChangeListener owner, EditText reviewText) {
        this.owner = owner;
        this.reviewText = reviewText;
    }

    /*
        Click Handler
     */

    public void onClick(DialogInterface dialog, int which) {

        //Load loading dialog
        String comment = reviewText.getText().toString();
        owner.fragment.loadingDialog.show();

        //Initialise feedback and add values
        owner.fragment.params = new HashMap<String, Object>();
        // params was just replaced rather than cleared, so keys from an earlier favourite or
        // message call on the same fragment are not sent.
        owner.fragment.params.put("Reviewee",owner.fragment.seller.getObjectId());
        owner.fragment.params.put("Comments",comment);
        // userRating is read at click time, so it reflects the fragment's latest rating.
        owner.fragment.params.put("Rating", owner.fragment.userRating);

        //Call review function
        ParseCloud.callFunctionInBackground("reviewSeller", owner.fragment.params, new ReviewCallback(this));
    }
}
