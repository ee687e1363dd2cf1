/*
 * Handles the end of a listing save. Once Parse reports the result, the progress bar is set full
 * and closed. On success a non-cancelable confirmation dialog appears, and its OK button leaves
 * the screen through PopBackStackClickListener. On failure a toast reports either a connection
 * error or a generic error.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.SaveCallback;

class ListingSubmitCallback implements SaveCallback{

    final PostAdFragment fragment;

    ListingSubmitCallback(PostAdFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void done(ParseException e) {
        // A detached fragment has no activity for the dialog or the toasts below.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.progressDialog.setProgress(100);
        fragment.progressDialog.dismiss();
        if (e == null) {
            // The message is a centered TextView used as the dialog's whole view, with 50 pixels
            // of top padding, rather than plain message text.
            AlertDialog.Builder alert = new AlertDialog.Builder(fragment.contentView.getContext());
            TextView message = new TextView(fragment.contentView.getContext());
            message.setText(fragment.getActivity().getString(R.string.Listing_Submitted));
            message.setPadding(0, 50, 0, 0);
            message.setTextColor(fragment.getActivity().getResources().getColor(R.color.BLUE));
            message.setGravity(Gravity.CENTER);
            message.setTextSize(20);
            alert.setView(message);
            alert.setPositiveButton("OK", new PopBackStackClickListener(this));
            AlertDialog alertDialog = alert.create();
            // Not cancelable, so back or a tap outside cannot close it; OK is the only way out,
            // and it pops the back stack.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            if (e.getCode() == ParseException.CONNECTION_FAILED) {
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();
            }
        }
    }
}
