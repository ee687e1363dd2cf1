/*
 * Receives a list of reviews from a cloud call and updates ReviewsFragment in the same shape as
 * the listings flow: rows go through displayReviews, or an empty view explains why there are none.
 * done forwards to handleReviews, which takes a raw List.
 */
package com.valravia.myLoomo;

import android.view.View;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class ReviewsCallback implements FunctionCallback<List<ParseObject>> {

    final ReviewsFragment reviewsFragment;

    ReviewsCallback(ReviewsFragment reviewsFragment) {
        this.reviewsFragment = reviewsFragment;
    }

    @Override
    public void done(List<ParseObject> reviews, ParseException exception){
        handleReviews(reviews, exception);
    }

    public void handleReviews(List reviews, ParseException exception) {
        // A detached fragment is left untouched.
        if (reviewsFragment.isAdded()) {
            if(exception==null){
                // For a non-empty result this branch only hides the empty view and replaces
                // reviews before calling displayReviews. The spinner is not stopped in this
                // branch.
                if(reviews.size()>0){
                    reviewsFragment.oopsLayout.setVisibility(View.GONE);
                    reviewsFragment.reviews = reviews;
                    reviewsFragment.displayReviews();
                }else{
                    // No reviews clears the adapter, stops the spinner and shows the empty view
                    // with the no-reviews message.
                    reviewsFragment.listView.setAdapter(null);
                    reviewsFragment.swipeContainer.setRefreshing(false);
                    TextView textView = (TextView) reviewsFragment.rootView.findViewById(R.id.textView1);
                    textView.setText(reviewsFragment.getActivity().getString(R.string.No_Reviews));
                    reviewsFragment.oopsLayout.setVisibility(View.VISIBLE);
                }
            }else{
                // Connection failures get the internet error text, and all other errors get the
                // generic text; the adapter is kept in both cases.
                if(exception.getCode()==ParseException.CONNECTION_FAILED){
                    reviewsFragment.swipeContainer.setRefreshing(false);
                    TextView textView = (TextView) reviewsFragment.rootView.findViewById(R.id.textView1);
                    textView.setText(reviewsFragment.getActivity().getString(R.string.Internet_Error_Swipe));
                    reviewsFragment.oopsLayout.setVisibility(View.VISIBLE);
                }else{
                    reviewsFragment.swipeContainer.setRefreshing(false);
                    TextView textView = (TextView) reviewsFragment.rootView.findViewById(R.id.textView1);
                    textView.setText(reviewsFragment.getActivity().getString(R.string.Generic_Error_Swipe));
                    reviewsFragment.oopsLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
