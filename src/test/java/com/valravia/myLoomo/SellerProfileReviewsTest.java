/*
 * Robolectric tests of the seller profile screen, its reviews, favourites and messages, run
 * against the Parse server that Server reaches. Each test makes users with Server.signIn under
 * aliases made unique by System.nanoTime, opens SubActivity with a fragment number and an object
 * id, and uses Server.await to run the main looper until the app's background loads arrive.
 * Reviews are given either through the reviewSeller cloud function or by driving the rating bar
 * and its dialog. Results are read from toasts, views, the action bar title, and master-key REST
 * reads of the seller's row.
 */
package com.valravia.myLoomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SellerProfileReviewsTest {

    @After
    public void tearDown() {
        // Without this, Parse's static set-up and current user would carry over into the next
        // test's fresh application.
        Server.reset();
    }

    /** A seller, signed in as the current user, with the store profile fields and a logo (written with the master key). */
    private static ParseUser seller(String alias) throws Exception {
        // signIn leaves this seller as the current user, and
        // messageIsRefusedOnYourOwnProfileAndWhenLoggedOut relies on that.
        ParseUser user = Server.signIn(alias);
        // The 40-pixel width of this 40x30 solid-colour logo is what
        // profileShowsTheSellersDetailsRatingAndLogo checks.
        Bitmap logo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        new Canvas(logo).drawColor(0xff336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        ParseFile file = new ParseFile("logo.png", png.toByteArray());
        // The file is saved first because the user row refers to it only by the name the save
        // produces.
        file.save();
        // This is Parse's REST pointer to a saved file: {"__type":"File","name":...}.
        JSONObject logoFile = new JSONObject(Server.params("__type", "File", "name", file.getName()));
        Server.rest("PUT", "users/" + user.getObjectId(), new JSONObject(Server.params("phone2", "+2207001234",
                "website", "shop.example", "description", "Fresh fish daily", "email", alias + "@shop.example", "logo", logoFile)));
        return user;
    }

    /** The profile screen as View Profile on a conversation opens it. */
    private static SubActivity profile(String sellerId) {
        // In SubActivity, fragment 8 with an objectID gives a SellerDetailsFragment for that user,
        // as the cast below requires.
        Intent intent = new Intent("com.valravia.myLoomo.SubActivity").putExtra("fragment", 8).putExtra("objectID", sellerId);
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        SellerDetailsFragment fragment = (SellerDetailsFragment) activity.fragment;
        // The screen fills its views only after the seller has loaded, so callers can read them
        // once this returns.
        Server.await(() -> fragment.seller != null);
        return activity;
    }

    private static String text(SubActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheSellersDetailsRatingAndLogo() throws Exception {
        String alias = "fish" + System.nanoTime();
        String sellerId = seller(alias).getObjectId();
        // A second user gives the only rating, then logs out, so the profile below is viewed with
        // no one signed in.
        Server.signIn("rater" + System.nanoTime());
        ParseCloud.callFunction("reviewSeller", Server.params("Reviewee", sellerId, "Comments", "ok", "Rating", 4.0f));
        ParseUser.logOut();

        SubActivity activity = profile(sellerId);
        SellerDetailsFragment fragment = (SellerDetailsFragment) activity.fragment;
        assertEquals(alias, activity.getSupportActionBar().getTitle());
        assertEquals("+2207001234", text(activity, R.id.txtUserTel));
        assertEquals(alias + "@shop.example", text(activity, R.id.txtUserEmail));
        assertEquals("shop.example", text(activity, R.id.txtUserWebsite));
        assertEquals("Fresh fish daily", text(activity, R.id.txtUserDescription));
        // With one rating of 4.0, the average shows as "4.0" and the count as "1 Ratings".
        assertEquals("4.0", text(activity, R.id.txtAvgRating));
        assertEquals("1 Ratings", text(activity, R.id.txtNoOfRatings));
        // The logo loads after the details, so this waits until it is decoded and is also the
        // bitmap the image view actually shows.
        Server.await(() -> fragment.avatarBitmap != null
                && ((BitmapDrawable) fragment.avatarView.getDrawable()).getBitmap() == fragment.avatarBitmap);
        assertEquals(40, fragment.avatarBitmap.getWidth());
    }

    /** Touches the stars, writes the comment and presses OK; answers the toast. */
    private static String review(SubActivity activity, float stars, String comment) {
        // This clears earlier toasts, so the wait below cannot be satisfied by one left over from
        // a previous step.
        ShadowToast.reset();
        ((RatingBar) activity.findViewById(R.id.ratingBar1)).setRating(stars);
        // Setting the stars is what opens the comment dialog, so the newest dialog is the one to
        // fill in.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(comment);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void reviewIsCreatedThenUpdatedAndChangesTheSellersRating() throws Exception {
        // The same buyer reviews twice. If the second review were added instead of replacing the
        // first, the seller would show 2 ratings and an average of (2+5)/2 = 3.5 rather than 5 and
        // 1.
        String sellerId = seller("shop" + System.nanoTime()).getObjectId();
        Server.signIn("buyer" + System.nanoTime());
        SubActivity activity = profile(sellerId);
        assertEquals(activity.getString(R.string.Review_Created), review(activity, 2, "slow"));
        assertEquals(activity.getString(R.string.Review_Updated), review(activity, 5, "great after all"));
        JSONObject seller = Server.rest("GET", "users/" + sellerId, null);
        assertEquals(5, seller.getInt("rating"));
        assertEquals(1, seller.getInt("no_of_ratings"));
    }

    @Test
    public void reviewWhileLoggedOutAsksToRegisterAgain() throws Exception {
        String sellerId = seller("shop" + System.nanoTime()).getObjectId();
        // seller() left the seller signed in, so logging out here leaves no current user when the
        // review is attempted.
        ParseUser.logOut();
        SubActivity activity = profile(sellerId);
        assertEquals(activity.getString(R.string.reRegisterAlert), review(activity, 3, "hmm"));
    }

    private static String row(ListView list, int position, int id) {
        // This builds a row with no view to recycle, so its text can be read without the list
        // being laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void ratingFiguresOpenTheReviewsWithAliasRatingAndComment() throws Exception {
        String alias = "shop" + System.nanoTime();
        String sellerId = seller(alias).getObjectId();
        String reviewer = "ann" + System.nanoTime();
        Server.signIn(reviewer);
        // The reviewer is still the current user when the profile opens below.
        ParseCloud.callFunction("reviewSeller", Server.params("Reviewee", sellerId, "Comments", "friendly", "Rating", 3.0f));
        SubActivity activity = profile(sellerId);
        activity.findViewById(R.id.txtNoOfRatings).performClick();
        // Running the looper here lets the fragment transaction started by the click commit before
        // content_frame is looked up.
        Server.idle();
        ReviewsFragment reviews = (ReviewsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Server.await(() -> reviews.listView.getAdapter() != null);
        assertEquals(alias, activity.getSupportActionBar().getTitle());
        assertEquals(1, reviews.listView.getAdapter().getCount());
        assertEquals(reviewer, row(reviews.listView, 0, R.id.list_title));
        assertEquals("friendly", row(reviews.listView, 0, R.id.list_subtitle));

        // The action bar's refresh shows a review given meanwhile.
        Server.signIn("bo" + System.nanoTime());
        // A different user, so this adds a second review rather than updating the first, and the
        // count goes from 1 to 2.
        ParseCloud.callFunction("reviewSeller", Server.params("Reviewee", sellerId, "Comments", "quick", "Rating", 5.0f));
        // clickMenuItem answers true only if the activity handled the refresh item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
        Server.await(() -> reviews.listView.getAdapter().getCount() == 2);
    }

    @Test
    public void myStoreReviewsWithoutAnyShowTheNoReviewsText() throws Exception {
        // A brand-new user has no reviews. Fragment 7 without an objectID opens the
        // ReviewsFragment shown by the cast below.
        Server.signIn("new" + System.nanoTime());
        Intent intent = new Intent("com.valravia.myLoomo.SubActivity").putExtra("fragment", 7);
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        ReviewsFragment reviews = (ReviewsFragment) activity.fragment;
        Server.await(() -> reviews.oopsLayout.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.No_Reviews), text(activity, R.id.textView1));
    }

    /** Answers the toast a dialog button gave. */
    private static String press(AlertDialog dialog, int button) {
        // This has the same reason as in review(): a stale toast must not end the wait.
        ShadowToast.reset();
        dialog.getButton(button).performClick();
        Server.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void favouriteSellerIsAddedOnceAndMessageIsSent() throws Exception {
        String sellerId = seller("shop" + System.nanoTime()).getObjectId();
        Server.signIn("buyer" + System.nanoTime());
        SubActivity activity = profile(sellerId);
        // The dialog's Yes is its negative button.
        shadowOf(activity).clickMenuItem(R.id.action_favourite);
        assertEquals(activity.getString(R.string.Added_To_Favorites), press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE));
        // A second add of the same seller must be refused with Already_In_Favorites, not stored
        // twice.
        shadowOf(activity).clickMenuItem(R.id.action_favourite);
        assertEquals(activity.getString(R.string.Already_In_Favorites), press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE));
        // The favourites are those of the buyer, who is still the current user.
        List<ParseUser> favourites = ParseCloud.callFunction("getFavouriteSellers", Server.params());
        assertEquals(sellerId, favourites.get(0).getObjectId());

        String text = "Is the fish fresh? " + System.nanoTime();
        // As with the rating dialog, the message is typed into the dialog's EditText and sent with
        // the positive button.
        shadowOf(activity).clickMenuItem(R.id.action_message);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        assertEquals(activity.getString(R.string.Message_Sent), press(dialog, DialogInterface.BUTTON_POSITIVE));
        // The nanoTime suffix makes the text unique, so the last message in the thread from this
        // seller must be this one.
        List<ParseObject> thread = ParseCloud.callFunction("getMessages", Server.params("from", sellerId));
        assertEquals(text, thread.get(thread.size() - 1).getString("message"));
    }

    @Test
    public void messageIsRefusedOnYourOwnProfileAndWhenLoggedOut() throws Exception {
        String sellerId = seller("shop" + System.nanoTime()).getObjectId();
        // seller() left the seller signed in, so this is the user's own profile.
        SubActivity activity = profile(sellerId);
        shadowOf(activity).clickMenuItem(R.id.action_message);
        // The toast is read straight after the click with no wait, so this refusal has to come
        // synchronously.
        assertEquals(activity.getString(R.string.Own_Profile), ShadowToast.getTextOfLatestToast());
        ParseUser.logOut();
        shadowOf(activity).clickMenuItem(R.id.action_message);
        // This reads the latest toast without a reset, so it passes only if a new RegisterAlert
        // toast replaced the Own_Profile one.
        assertEquals(activity.getString(R.string.RegisterAlert), ShadowToast.getTextOfLatestToast());
    }
}
