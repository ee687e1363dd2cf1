/*
 * Store home screen with active listings, reviews, favourites and profile buttons. The counts on
 * the first two are shown at once from preferences, then refreshed by the storeStatistics cloud
 * call through StatisticsCallback, which also saves them back. Each click listener holds this
 * fragment and uses it to start an activity or show the favourites dialog.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.parse.ParseCloud;

import java.util.HashMap;

public class StoreHomeFragment extends Fragment {

    Button listingsButton;
    Button reviewsButton;
    Button favoritesButton;
    Button profileButton;
    SharedPreferences preferences;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // preferences must be set before setupViews reads the saved counts, and setupViews must
        // run before loadStatistics because the callback writes to the buttons.
        preferences = getActivity().getSharedPreferences("myLoomo", Context.MODE_PRIVATE);
        rootView = inflater.inflate(R.layout.mystore_home,container,false);
        setupViews();
        loadStatistics();
        return rootView;
    }

    public void setupViews(){
        listingsButton = (Button) rootView.findViewById(R.id.btnActiveListings);
        reviewsButton = (Button) rootView.findViewById(R.id.btnNoOfReviews);
        favoritesButton = (Button) rootView.findViewById(R.id.btnFavorites);
        profileButton = (Button) rootView.findViewById(R.id.btnViewProfile);
        // Until any statistics have been saved, both stored counts default to 0.
        listingsButton.setText(preferences.getInt("no_of_active_listings", 0) + getActivity().getString(R.string.Active_Listings));
        reviewsButton.setText(preferences.getInt("no_of_reviews", 0) + getActivity().getString(R.string.Reviews_Number));
        listingsButton.setOnClickListener(new ActiveListingsClickListener(this));
        reviewsButton.setOnClickListener(new ReviewsClickListener(this));
        profileButton.setOnClickListener(new ProfileClickListener(this));
        favoritesButton.setOnClickListener(new FavoritesClickListener(this));
    }

    @Override
    public void onResume(){
        super.onResume();
       // On first display both onCreateView and onResume call loadStatistics, so two requests go
       // out; each later resume sends one.
       loadStatistics();
    }

    public void loadStatistics(){
        ParseCloud.callFunctionInBackground("storeStatistics", new HashMap(), new StatisticsCallback(this));
    }

    /**
     * The dialog has a neutral Listings button, a positive Sellers button and a negative Cancel
     * button, and each button's listener holds this fragment.
     */
    public void showOptionsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.favourites));
        builder.setNeutralButton(getActivity().getString(R.string.Listings), new ListingsDialogListener(this));
        builder.setPositiveButton(getActivity().getString(R.string.Sellers), new SellersDialogListener(this));
        builder.setNegativeButton(getActivity().getString(R.string.Cancel), new FavouriteOptionsCancelListener(this));
        builder.show();
    }

}
