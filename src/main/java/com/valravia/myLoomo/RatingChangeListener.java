/*
 * Reacts to a rating bar change on the seller screen: the rating is saved on the fragment and a
 * dialog with a text field asks for a comment, with OK handled by ReviewSubmitListener and Cancel
 * by ReviewCancelListener.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    SellerDetailsFragment fragment;

    RatingChangeListener(SellerDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is not checked, so a rating set from code also opens the dialog.
        fragment.userRating = rating;
        final AlertDialog.Builder reviewDialog = new AlertDialog.Builder(fragment.getActivity());
        reviewDialog.setMessage(fragment.getActivity().getString(R.string.Comments));
        final EditText dialogEditText = new EditText(fragment.getActivity());
        reviewDialog.setView(dialogEditText);
        reviewDialog.setPositiveButton("OK", new ReviewSubmitListener(this,dialogEditText));
        reviewDialog.setNegativeButton(fragment.getActivity().getString(R.string.Cancel), new ReviewCancelListener(this));
        dialogEditText.requestFocus();
        AlertDialog alert = reviewDialog.create();
        // Asks for the soft keyboard along with the dialog; this needs the created dialog's
        // window, hence create() before show().
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alert.show();
    }
}
