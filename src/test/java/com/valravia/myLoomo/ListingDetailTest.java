/*
 * Opens listings as a user would: starts MainActivity, waits until tab 0 has loaded the listing,
 * taps its row and builds BuyDetailActivity from the intent that tap started. A seller posts each
 * listing through Server or the uploadListing cloud function; a test then often signs a buyer in
 * or logs out, to check what an owner, buyer or visitor may do. Helpers read texts, the width of a
 * shown photo, the latest toast and dialog title, pick menu items and send synthetic swipes.
 * tearDown resets Server after each test.
 */
package com.valravia.myLoomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A listing's page opened from the browse list, its photos, call, message, report, favourite and share. */
@RunWith(RobolectricTestRunner.class)
public class ListingDetailTest {

    @After
    public void tearDown() {
        Server.reset();
    }

    /** A saved JPEG; its width tells the photos apart. */
    static ParseFile photo(int width) throws Exception {
        // Encodes a black width by 30 JPEG and saves it, so the listing refers to a file that is
        // already uploaded.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        ParseFile file = new ParseFile("photo.jpg", out.toByteArray());
        file.save();
        return file;
    }

    static String postWithPhotos(String title) throws Exception {
        // picture1 is 40 wide and picture2 is 60 wide, so a shown width says which photo is on
        // screen; no third photo is given.
        return ParseCloud.callFunction("uploadListing", Server.params("title", title, "price", 250, "description", title + " for sale",
                "category", "Books", "location", "Banjul, The Gambia", "Coordinates", new ParseGeoPoint(13.453056, -16.5775),
                "picture1", photo(40), "picture2", photo(60)));
    }

    static int indexOf(BuyListFragment list, String id) {
        // Scans from the end and answers -1 when the listing is not loaded yet, which keeps the
        // wait in open going.
        int i = list.listings.size() - 1;
        while (i >= 0 && !((ParseObject) list.listings.get(i)).getObjectId().equals(id)) {
            i--;
        }
        return i;
    }

    /** Starts the app, taps the listing's row on the browse list and starts the screen that tap asks for. */
    static ActivityController<BuyDetailActivity> open(String id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BuyListFragment list = (BuyListFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        // Waits for loading to end and the listing to be present, because its index is the
        // position that gets clicked.
        Server.await(() -> !list.refreshLayout.isRefreshing() && indexOf(list, id) >= 0);
        // The index into listings is used as the list position.
        list.listView.performItemClick(null, indexOf(list, id), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyDetailActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Returns the controller rather than the activity, so a test can recreate the screen.
        return Robolectric.buildActivity(BuyDetailActivity.class, intent).setup();
    }

    static String text(BuyDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean photosShown(BuyDetailActivity activity) {
        // A photo becomes clickable only once it has downloaded;
        // aPhotoStillDownloadingCannotBeTapped checks the other side.
        return activity.findViewById(R.id.imgDetail1).isClickable() && activity.findViewById(R.id.imgDetail2).isClickable();
    }

    static int shownWidth(ImageView view) {
        // Reads the width of the bitmap shown, which tells photo 40 from photo 60.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    static void menu(BuyDetailActivity activity, int item) {
        // The item of the menu the screen really shows, picked as the action bar does.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(item));
        Server.idle();
    }

    static boolean toasted(int text) {
        // Compares only the latest toast, so an earlier toast with the same text does not count.
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    static boolean dialogTitled(int title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown yet; a dismissed dialog fails the isShowing check.
        return dialog != null && dialog.isShowing()
                && RuntimeEnvironment.getApplication().getString(title).equals(String.valueOf(shadowOf(dialog).getTitle()));
    }

    static void swipe(View view, float fromX, float toX) {
        // Down at fromX, four moves in equal steps 10 ms apart, then up at 50 ms, all at y 300;
        // from 400 to 50 the moves land at 312.5, 225, 137.5 and 50.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 300, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 300, 0));
        Server.idle();
    }

    @Test
    public void tappedRowShowsTheListingItsPhotosAndSeller() throws Exception {
        String title = "Atlas " + System.nanoTime();
        ParseUser seller = Server.signIn("seller" + System.nanoTime());
        String id = postWithPhotos(title);
        BuyDetailActivity activity = open(id).get();
        assertEquals(title, activity.getSupportActionBar().getTitle());
        assertEquals("D 250.00", text(activity, R.id.txtDetailPrice));
        assertEquals("Books", text(activity, R.id.txtDetailCategory));
        assertEquals("Banjul, The Gambia", text(activity, R.id.txtDetailLocation));
        // The date is formatted the same way from the listing's createdAt, in the device's default
        // locale.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(BuyDetailActivity.product.getCreatedAt()), text(activity, R.id.txtDetailCreated));
        assertEquals(title + " for sale", text(activity, R.id.txtDetailDescription));
        Server.await(() -> photosShown(activity));
        assertEquals(40, shownWidth((ImageView) activity.findViewById(R.id.imgDetail1)));
        // Only two photos were posted, so the third view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.imgDetail3).getVisibility());

        activity.findViewById(R.id.btnSeller).performClick();
        Server.idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof SellerDetailsFragment);
        // The seller button replaces the content with SellerDetailsFragment, whose arguments carry
        // the seller's object id.
        assertEquals(seller.getObjectId(), shown.getArguments().getString("objectID"));
    }

    @Test
    public void rebuiltWithoutItsListingFetchesItWithGetListing() throws Exception {
        Server.signIn("seller" + System.nanoTime());
        String id = postWithPhotos("Globe " + System.nanoTime());
        ActivityController<BuyDetailActivity> controller = open(id);
        // As after the process was ended: the static listing is gone.
        BuyDetailActivity.product = null;
        BuyDetailActivity activity = controller.recreate().get();
        ListingDetailFragment detail = (ListingDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Waits for the fetched listing and both photos, since the fetch and the downloads finish
        // after recreate.
        Server.await(() -> detail.listing != null && photosShown(activity));
        assertEquals(id, detail.listing.getObjectId());
    }

    @Test
    public void photoOpensFullScreenSwipesAndBackReturns() throws Exception {
        String title = "Map " + System.nanoTime();
        Server.signIn("seller" + System.nanoTime());
        BuyDetailActivity activity = open(postWithPhotos(title)).get();
        Server.await(() -> photosShown(activity));
        activity.findViewById(R.id.imgDetail1).performClick();
        Server.idle();
        ImageViewerFragment viewer = (ImageViewerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("Image", activity.getSupportActionBar().getTitle());
        assertEquals(40, shownWidth(viewer.imageView));
        // A right-to-left swipe shows the next photo (width 60) and a left-to-right swipe goes
        // back to the first (width 40).
        swipe(viewer.imageView, 400, 50);
        assertEquals(60, shownWidth(viewer.imageView));
        swipe(viewer.imageView, 50, 400);
        assertEquals(40, shownWidth(viewer.imageView));

        // Back pops the viewer, returns to ListingDetailFragment and puts the listing title back
        // in the action bar.
        activity.onBackPressed();
        Server.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListingDetailFragment);
        assertEquals(title, activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aPhotoStillDownloadingCannotBeTapped() throws Exception {
        Server.signIn("seller" + System.nanoTime());
        String id = Server.postListing("Clock " + System.nanoTime(), 20, "Everything Else");
        // Its file is not on the server, so its download never finishes.
        Server.rest("PUT", "classes/Listing/" + id, new JSONObject().put("picture1", new JSONObject()
                .put("__type", "File").put("name", "gone.jpg").put("url", "http://127.0.0.1:1337/parse/files/myLoomo/gone.jpg")));
        BuyDetailActivity activity = open(id).get();
        // The picture1 download cannot complete, so the photo stays unclickable.
        assertFalse(activity.findViewById(R.id.imgDetail1).isClickable());
    }

    @Test
    public void callButtonDialsTheListedNumber() throws Exception {
        ParseUser seller = Server.signIn("seller" + System.nanoTime());
        String id = Server.postListing("Lamp " + System.nanoTime(), 90, "Furniture");
        // A visitor who is not signed in can still call the seller.
        ParseUser.logOut();
        BuyDetailActivity activity = open(id).get();
        activity.findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        // The dialed number is the seller's username, which is how the tests give a seller a phone
        // number.
        assertEquals(seller.getUsername(), dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void messageSendsTheTitleAndTextToTheOwner() throws Exception {
        String title = "Desk " + System.nanoTime();
        ParseUser seller = Server.signIn("seller" + System.nanoTime());
        String id = Server.postListing(title, 120, "Furniture");
        Server.signIn("buyer" + System.nanoTime());
        BuyDetailActivity activity = open(id).get();
        activity.findViewById(R.id.btnMessage).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Still free?");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Server.await(() -> toasted(R.string.Message_Sent));
        // The sent body is the title, a blank line, then the typed text; the query matches that
        // exact message and checks it was addressed to the seller.
        String where = URLEncoder.encode(new JSONObject().put("message", title + "\n\nStill free?").toString(), StandardCharsets.UTF_8);
        JSONObject sent = Server.rest("GET", "classes/Message?where=" + where, null).getJSONArray("results").getJSONObject(0);
        assertEquals(seller.getObjectId(), sent.getJSONObject("to").getString("objectId"));
    }

    @Test
    public void listingWithoutANumberHasNoCallButtonAndItsOwnerCannotMessageIt() throws Exception {
        Server.signIn("seller" + System.nanoTime());
        String id = Server.postListing("Vase " + System.nanoTime(), 15, "Everything Else");
        // The Delete op removes published_by from the listing; the call button then hides, and
        // since the seller is still signed in, messaging is refused as an own listing.
        Server.rest("PUT", "classes/Listing/" + id, new JSONObject("{\"published_by\":{\"__op\":\"Delete\"}}"));
        BuyDetailActivity activity = open(id).get();
        assertEquals(View.GONE, activity.findViewById(R.id.btnCall).getVisibility());
        activity.findViewById(R.id.btnMessage).performClick();
        assertTrue(toasted(R.string.Own_Listing));
    }

    @Test
    public void loggedOutVisitorIsAskedToRegisterToMessageOrFavourite() throws Exception {
        Server.signIn("seller" + System.nanoTime());
        String id = Server.postListing("Kettle " + System.nanoTime(), 15, "Everything Else");
        ParseUser.logOut();
        BuyDetailActivity activity = open(id).get();
        activity.findViewById(R.id.btnMessage).performClick();
        // The register alert for messaging appears right away, while the one for favouriting only
        // comes after a wait.
        assertTrue(toasted(R.string.RegisterAlert));
        menu(activity, R.id.action_favourite);
        Server.await(() -> toasted(R.string.reRegisterAlert));
    }

    @Test
    public void reportFlagsTheListingThenSaysItIsUnderInvestigation() throws Exception {
        Server.signIn("seller" + System.nanoTime());
        String id = Server.postListing("Radio " + System.nanoTime(), 40, "Electronics (Other)");
        Server.signIn("buyer" + System.nanoTime());
        BuyDetailActivity activity = open(id).get();
        menu(activity, R.id.action_flag);
        // In this dialog the negative button is the one that sends the report; a second report of
        // the same listing is answered with Listing_Investigated.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Server.await(() -> toasted(R.string.Listing_Reported));
        menu(activity, R.id.action_flag);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Server.await(() -> toasted(R.string.Listing_Investigated));
    }

    @Test
    public void favouriteAddsTheListingThenSaysItIsAlreadyThere() throws Exception {
        Server.signIn("seller" + System.nanoTime());
        String id = Server.postListing("Chair " + System.nanoTime(), 30, "Furniture");
        Server.signIn("buyer" + System.nanoTime());
        BuyDetailActivity activity = open(id).get();
        menu(activity, R.id.action_favourite);
        // The first favourite gives the Added dialog and a second one gives the Already dialog,
        // each awaited because it follows a server reply.
        Server.await(() -> dialogTitled(R.string.Added_To_Favorites));
        menu(activity, R.id.action_favourite);
        Server.await(() -> dialogTitled(R.string.Already_In_Favorites));
    }

    @Test
    public void shareSendsTheListingToTheChosenAppOrAChooserAndDismissCloses() throws Exception {
        String title = "Bike " + System.nanoTime();
        Server.signIn("seller" + System.nanoTime());
        String id = Server.postListing(title, 75, "Everything Else");
        BuyDetailActivity activity = open(id).get();
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // Registers a launchable activity for the package used by row 1, so the app finds it
        // installed and sends to it directly.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsApp, launcher);
        // The share text is the prefix, the title, a blank line and the listing URL ending with
        // the id.
        String text = "Listed on myLoomo: " + title + ". \n\nhttp://www.classifieds.example/listing.php?id=" + id;

        menu(activity, R.id.action_share);
        assertTrue(dialogTitled(R.string.Share_Using));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = (ListView) shadowOf(dialog).getView().findViewById(R.id.list);
        // Row 1 sends ACTION_SEND to that package, row 3 with its empty package opens a chooser,
        // and row 4 only closes the dialog.
        rows.performItemClick(null, 1, 1);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        rows.performItemClick(null, 3, 3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        rows.performItemClick(null, 4, 4);
        Server.idle();
        assertFalse(dialog.isShowing());
    }
}
