/*
 * Shows a seller's profile. onCreateView inflates the layout once, reads the seller's ID from the
 * "objectID" argument and calls the "getUser" cloud function behind a loading dialog;
 * SellerCallback then sets seller and calls bindSellerInfo, createLoadingDialog, loadAvatar and
 * setupRatingBar in turn. Menu actions for favourites, messages and all listings fall through to
 * the default handler until seller is set. Tapping either rating text opens the reviews screen,
 * and each new screen it opens replaces the content frame and goes on the back stack.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.HashMap;

public class SellerDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once; later onCreateView calls return this same view and skip the request.
     */
    View rootView;
    TextView phoneText, emailText, websiteText, descriptionText, avgRatingText, ratingCountText;
    ImageView avatarView;
    /**
     * Null until SellerCallback succeeds; the seller menu actions and the title in onResume check
     * it.
     */
    ParseUser seller;
    /**
     * The fragment's arguments, whose "objectID" is the seller's user ID.
     */
    Bundle arguments;
    RatingBar ratingBar;
    /**
     * Replaced each time createLoadingDialog runs.
     */
    AlertDialog loadingDialog;
    AlertDialog.Builder dialogBuilder;
    HashMap params;
    /**
     * Written from SellerAvatarDecodeTask's thread; once set, loadAvatar shows it without
     * downloading again.
     */
    Bitmap avatarBitmap;
    /**
     * Set by RatingChangeListener to the star value picked on the rating bar.
     */
    Number userRating;

    public View getRootView() {
        return rootView;
    }

    /**
     * Looks up the profile text views and fills them from the seller's fields; seller must be set.
     * The rating and count appear only when "no_of_ratings" is present.
     */
    public void bindSellerInfo() {
        phoneText = (TextView)rootView.findViewById(R.id.txtUserTel);
        emailText = (TextView)rootView.findViewById(R.id.txtUserEmail);
        websiteText = (TextView)rootView.findViewById(R.id.txtUserWebsite);
        descriptionText = (TextView)rootView.findViewById(R.id.txtUserDescription);
        avgRatingText = (TextView)rootView.findViewById(R.id.txtAvgRating);
        ratingCountText = (TextView)rootView.findViewById(R.id.txtNoOfRatings);

        phoneText.setText(seller.getString("phone2"));
        emailText.setText(seller.getString("email"));
        websiteText.setText(seller.getString("website"));
        descriptionText.setText(seller.getString("description"));
        if (seller.get("no_of_ratings") != null) {
            double rating = seller.getNumber("rating").doubleValue();
            // Rounds to one decimal: 4.26 gives round(42.6) = 43, then 4.3.
            rating = (Math.round(rating * 10)) / 10.0;
            avgRatingText.setText(rating + "");
            // The count is joined directly to the localized suffix, e.g. 12 followed by the
            // Ratings string.
            ratingCountText.setText(seller.getNumber("no_of_ratings") + getActivity().getString(R.string.Ratings));
        }
        // Both texts open the reviews screen through onClick, even with no ratings yet.
        avgRatingText.setOnClickListener(this);
        ratingCountText.setOnClickListener(this);
    }

    /**
     * Shows a bitmap already decoded, otherwise starts downloading the "logo" file if the seller
     * has one; with no logo the view is left as laid out.
     */
    public void loadAvatar() {
        // Attempt to load the seller's avatar
        avatarView = (ImageView)rootView.findViewById(R.id.imageView1);
        if (avatarBitmap != null) {
            avatarView.setImageBitmap(avatarBitmap);
        } else {
            if (seller.get("logo") != null) {
                seller.getParseFile("logo").getDataInBackground(new SellerAvatarCallback(this));
            }
        }
    }

    /**
     * Tints the stars and installs RatingChangeListener, so each rating change asks for a review
     * comment.
     */
    public void setupRatingBar() {
        ratingBar = (RatingBar)rootView.findViewById(R.id.ratingBar1);
        DrawableCompat.setTint(ratingBar.getProgressDrawable(), getActivity().getResources().getColor(R.color.SUPER_DARK_BLUE));
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
    }

    /**
     * Opens BuyListFragment for this seller, using the objectID argument and the alias as title.
     */
    public void openUserListings() {
        // Open the BuyListFragment
        BuyListFragment listFragment = new BuyListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("objectID", arguments.getString("objectID"));
        bundle.putString("title", seller.getString("alias"));
        // BuyListFragment reads "isRefreshing" as a boolean; the list is not refreshing yet.
        bundle.putBoolean("isRefreshing", false);
        listFragment.setArguments(bundle);
        FragmentManager fragmentManager;
        FragmentTransaction transaction;
        fragmentManager = getActivity().getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, listFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Asks before adding the seller to favourites; as in the remove dialog, "No" is the positive
     * button and "Yes" the negative one.
     */
    public void showFavouriteDialog() {
        AlertDialog.Builder favouriteDialog = new AlertDialog.Builder(getActivity());
        favouriteDialog.setTitle(getActivity().getString(R.string.Add_To_Favourites));
        favouriteDialog.setPositiveButton(getActivity().getString(R.string.No), new FavouriteCancelListener(this));
        favouriteDialog.setNegativeButton(getActivity().getString(R.string.Yes), new FavouriteConfirmListener(this));
        favouriteDialog.show();
    }

    /**
     * Messaging needs a logged-in user and is refused on one's own profile; otherwise a text
     * dialog hands its field to MessageSendListener.
     */
    public void showMessageDialog() {
        if (ParseUser.getCurrentUser() != null) {
            // Matches the profile's objectID argument against the current user's ID.
            if (arguments.getString("objectID").equals(ParseUser.getCurrentUser().getObjectId())) {
                Toast.makeText(getRootView().getContext(), getActivity().getString(R.string.Own_Profile), Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder messageDialog = new AlertDialog.Builder(getActivity());
                messageDialog.setMessage(getActivity().getString(R.string.Private_Message));
                final EditText dialogEditText = new EditText(getActivity());
                messageDialog.setView(dialogEditText);
                messageDialog.setPositiveButton(getActivity().getString(R.string.Send), new MessageSendListener(this, dialogEditText));
                messageDialog.setNegativeButton(getActivity().getString(R.string.Cancel), new MessageCancelListener(this));
                dialogEditText.requestFocus();
                AlertDialog alert = messageDialog.create();
                alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alert.show();
            }
        } else {
            Toast.makeText(rootView.getContext(), getActivity().getString(R.string.RegisterAlert), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a cancelable dialog from the loading layout without showing it; each call replaces
     * loadingDialog and dialogBuilder.
     */
    public void createLoadingDialog() {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.loading_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        loadingDialog = dialogBuilder.create();
    }

    /**
     * Only the rating texts are handled; both open ReviewsFragment with the seller's ID and alias.
     * They get this listener in bindSellerInfo, after seller is set.
     */
    @Override
    public void onClick(View v) {
        Fragment reviewsFragment;
        Bundle bundle;
        FragmentTransaction transaction;

        switch (v.getId()) {
            case R.id.txtNoOfRatings:
            case R.id.txtAvgRating:
                reviewsFragment = new ReviewsFragment();
                bundle = new Bundle();
                bundle.putString("objectID", seller.getObjectId());
                bundle.putString("userAlias",seller.getString("alias"));
                reviewsFragment.setArguments(bundle);
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, reviewsFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.seller,menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    /**
     * The request runs only when rootView is null, so returning from the back stack reuses the
     * loaded view and fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.seller_details, container, false);
            createLoadingDialog();
            arguments = getArguments();
            // A local map; the seller's ID goes to "getUser" under "userID".
            HashMap<String,Object> params = new HashMap<>();
            params.put("userID", arguments.getString("objectID"));
            // Shown before the call; SellerCallback dismisses it.
            loadingDialog.show();
            ParseCloud.callFunctionInBackground("getUser", params, new SellerCallback(this));
        }
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Home pops the back stack; the favourite, message and listings items need a loaded seller,
     * and anything else goes to the default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                if (seller != null) {
                    switch (item.getItemId()) {
                        case R.id.action_favourite:
                            showFavouriteDialog();
                            break;
                        case R.id.action_message:
                            showMessageDialog();
                            break;
                        case R.id.action_view_all_listings:
                            openUserListings();
                            break;
                        default:
                            consumed = super.onOptionsItemSelected(item);
                            break;
                    }
                } else {
                    consumed = super.onOptionsItemSelected(item);
                }
                break;
        }
        return consumed;
    }

    /**
     * Runs each time the fragment comes back: restores the up arrow and, until the seller loads,
     * shows a placeholder title that SellerCallback later replaces.
     */
    @Override
    public void onResume() {
        super.onResume();

        setHasOptionsMenu(true);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (seller == null) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("User");
        }
    }

}
