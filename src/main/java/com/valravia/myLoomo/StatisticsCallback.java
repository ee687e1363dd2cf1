/*
 * Applies store counts from the storeStatistics cloud call to the store home buttons and saves
 * them to preferences, so the next setupViews can show them before the call returns.
 */
package com.valravia.myLoomo;

import android.content.SharedPreferences;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.HashMap;

class StatisticsCallback implements FunctionCallback<HashMap<String, Object>> {

    final StoreHomeFragment storeHomeFragment;

    StatisticsCallback(StoreHomeFragment storeHomeFragment) {
        this.storeHomeFragment = storeHomeFragment;
    }

    @Override
    public void done(HashMap<String, Object> values, ParseException exception){
        onStatisticsLoaded(values, exception);
    }

    public void onStatisticsLoaded(HashMap values, ParseException exception){
        // An error, an empty map and a detached fragment all leave the buttons and the stored
        // counts unchanged.
        if(storeHomeFragment.isAdded()){
            if(exception==null){
                if(values.size()>0){
                    // Each label is the raw value followed directly by a localized string, e.g. 3
                    // followed by the active listings string. For storage the same values are read
                    // as Number and saved as ints, and commit writes synchronously.
                    storeHomeFragment.listingsButton.setText(values.get("active") + storeHomeFragment.getActivity().getString(R.string.Active_Listings));
                    storeHomeFragment.reviewsButton.setText((values.get("reviews")+storeHomeFragment.getActivity().getString(R.string.Reviews_Number)));
                    SharedPreferences.Editor editor = storeHomeFragment.preferences.edit();
                    editor.putInt("no_of_active_listings", ((Number) values.get("active")).intValue());
                    editor.putInt("no_of_reviews", ((Number) values.get("reviews")).intValue());
                    editor.commit();
                }
            }
        }
    }
}
