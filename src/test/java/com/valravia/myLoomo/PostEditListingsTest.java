/*
 * Drives the post-ad form and the My listings screen under Robolectric against the backend reached
 * through Server. Each test checks the outcome both on screen and through REST reads or the
 * searchListingsV2 cloud function. The helpers stand in for the user: selecting tabs, pressing
 * dialog buttons, opening long-press menus, supplying camera and gallery pictures, and running
 * Auto Locate with a network fix. SerrekundaGeocoder makes every reverse geocode answer
 * Serrekunda. Each test signs in a user whose name ends in System.nanoTime(), so users and titles
 * differ between tests.
 */
package com.valravia.myLoomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Post an ad with photos, edit it from My listings, manage My listings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PostEditListingsTest.SerrekundaGeocoder.class)
public class PostEditListingsTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, whether it passed or failed, so Server.reset always
        // follows a test.
        Server.reset();
    }

    @Test
    public void postsAnAdWithCameraAndGalleryPhotosAtTheAutoLocatedPlace() throws Exception {
        // Registers DeviceMediaStore as the provider for the "media" authority before the activity
        // is built, so resolver calls on media Uris in this test reach it.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        Server.signIn("poster" + System.nanoTime());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostAdFragment page = (PostAdFragment) tab(activity, 1);
        String title = "Bike " + System.nanoTime();
        page.titleField.setText(title);
        page.priceField.setText("1500");
        page.descField.setText("Red, barely used");
        // Fills slots 1, 3 and 4, then removes slot 1 through row 2 of its source dialog. The
        // saved listing is then expected to hold picture1 and picture2 but no picture3, so the two
        // remaining photos take the first two fields.
        takePhoto(activity, page.picture1View);
        pickFromGallery(activity, page.picture3View);
        takePhoto(activity, page.picture4View);
        chooseSource(page.picture1View, 2); // Remove

        // Sets the place before uploading; the browse check at the end relies on the listing
        // sitting at the geocoded Serrekunda point.
        autoLocate(activity, page);
        page.rootView.findViewById(R.id.btnAdUpload).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        // The form is expected to be cleared once the share dialog is showing, hence the empty
        // title check that follows.
        Server.await(() -> page.shareDialog != null && page.shareDialog.isShowing());
        assertEquals("", page.titleField.getText().toString());

        shadowOf((ListView) page.shareDialog.findViewById(R.id.list)).performItemClick(3); // Other
        // "Other" starts a chooser, so the send intent and its text sit inside the chooser's
        // EXTRA_INTENT.
        String text = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        String link = title + ". \n\nhttp://www.classifieds.example/listing.php?id=";
        assertTrue(text.contains(link));
        JSONObject listing = Server.rest("GET", "classes/Listing/" + text.substring(text.indexOf(link) + link.length()), null);
        assertTrue(listing.has("picture1") && listing.has("picture2") && !listing.has("picture3"));

        // Browsing within 5 km of the located place (Banjul is 12 km away) finds it.
        assertEquals(1, browse(title, 5));
    }

    @Test
    public void postingBeyondTheLimitShowsTheLimitMessage() throws Exception {
        Server.signIn("limit" + System.nanoTime());
        // Twenty listings are posted directly, so the one submitted through the form is expected
        // to be refused.
        for (int i = 0; i < 20; i++) {
            Server.postListing("Chair " + i, 10, "Furniture");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostAdFragment page = (PostAdFragment) tab(activity, 1);
        page.titleField.setText("One chair too many");
        page.priceField.setText("10");
        page.rootView.findViewById(R.id.btnAdUpload).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        Server.await(() -> activity.getString(R.string.Limit_Exceeded).equals(ShadowToast.getTextOfLatestToast()));
        // A refused post leaves the form as typed, unlike a successful one, which empties the
        // title.
        assertEquals("One chair too many", page.titleField.getText().toString());
    }

    @Test
    public void editsAListingFromMyListings() throws Exception {
        Server.signIn("editor" + System.nanoTime());
        ParseFile first = photo();
        ParseFile second = photo();
        String title = "Lamp " + System.nanoTime();
        // Creates the listing with two saved photos at Banjul (13.45, -16.58) and keeps the
        // returned object id for later REST reads.
        String id = ParseCloud.callFunction("uploadListing", Server.params("title", title, "price", 20, "description", "Brass",
                "category", "Furniture", "location", "Banjul, The Gambia", "Coordinates", new ParseGeoPoint(13.45, -16.58),
                "picture1", first, "picture2", second));
        ActivityController<SubActivity> screen = myListings();
        SubActivity sub = screen.get();
        ListingsFragment list = (ListingsFragment) sub.fragment;
        // Waiting for the first row's "icon" ensures the row and its thumbnail have loaded before
        // the tap.
        Server.await(() -> list.listingData != null && ((HashMap<?, ?>) list.listingData.get(0)).get("icon") != null);
        // Tapping a row puts a PostAdFragment editor into the same SubActivity's content_frame.
        list.listView.performItemClick(null, 0, 0);
        Server.idle();
        PostAdFragment editor = (PostAdFragment) sub.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A BitmapDrawable in slot 2 shows that the listing's existing photos have been loaded
        // into the editor.
        Server.await(() -> editor.picture2View.getDrawable() instanceof BitmapDrawable);
        assertEquals(title, editor.titleField.getText().toString());

        editor.titleField.setText(title + " (new shade)");
        // Only slot 1 gets a new picture. The checks below expect picture1's file name to change
        // and picture2 to keep the original name.
        pickFromGallery(sub, editor.picture1View);
        autoLocate(sub, editor);
        editor.rootView.findViewById(R.id.btnAdUpload).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        // The save shows a ProgressDialog first. Once another alert replaces it, that alert is the
        // Listing_Submitted message, whose OK is pressed next.
        Server.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        button(DialogInterface.BUTTON_POSITIVE); // OK on Listing_Submitted
        // After OK, the editor is expected to give way to the same list fragment, reloaded with
        // the new title.
        Server.await(() -> sub.getSupportFragmentManager().findFragmentById(R.id.content_frame) == list && !list.swipeRefresh.isRefreshing());
        assertEquals(title + " (new shade)", ((HashMap<?, ?>) list.listingData.get(0)).get("title"));

        JSONObject saved = Server.rest("GET", "classes/Listing/" + id, null);
        assertEquals(title + " (new shade)", saved.getString("title"));
        assertNotEquals(first.getName(), saved.getJSONObject("picture1").getString("name"));
        assertEquals(second.getName(), saved.getJSONObject("picture2").getString("name"));
        // Auto Locate replaced Banjul's 13.45 with the geocoder's 13.4386. The 1e-4 tolerance
        // separates these two values.
        assertEquals(13.4386, saved.getJSONObject("coordinates").getDouble("latitude"), 1e-4);

        // Leaving while the save is on its way leaves the closed screen alone.
        list.listView.performItemClick(null, 0, 0);
        // Second edit: the activity is destroyed right after confirming, while the save is still
        // running.
        Server.idle();
        PostAdFragment again = (PostAdFragment) sub.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Server.await(() -> again.picture2View.getDrawable() instanceof BitmapDrawable);
        again.titleField.setText(title + " (last)");
        again.rootView.findViewById(R.id.btnAdUpload).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        screen.pause().stop().destroy();
        // The save still reaches the server, even though the screen that started it is gone.
        Server.await(() -> Server.rest("GET", "classes/Listing/" + id, null).optString("title").equals(title + " (last)"));
        // A condition that never holds turns this into a plain wait of 2000, so late callbacks run
        // against the destroyed screen before the test ends.
        Server.waitFor(() -> false, 2000);
    }

    @Test
    public void managesMyListings() throws Exception {
        Server.signIn("seller" + System.nanoTime());
        String table = "Table " + System.nanoTime();
        String sold = Server.postListing(table, 50, "Furniture");
        String deleted = Server.postListing("Stool " + System.nanoTime(), 5, "Furniture");
        // A listing whose currency has no symbol still gets its row.
        Server.rest("PUT", "classes/Listing/" + deleted, new JSONObject("{\"currency\":{}}"));
        ActivityController<SubActivity> screen = myListings();
        SubActivity sub = screen.get();
        ListingsFragment list = (ListingsFragment) sub.fragment;
        // Both listings, including the one with the empty currency object, must be loaded before
        // rows are long-pressed.
        Server.await(() -> list.listingData != null && list.listingData.size() == 2 && !list.swipeRefresh.isRefreshing());

        longPress(list, sold, 0); // Share
        Intent send = shadowOf(sub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the listing link, which carries the listing's object id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("listing.php?id=" + sold));
        longPress(list, sold, 1); // Mark as sold
        Server.await(() -> list.listingData.size() == 1 && !list.swipeRefresh.isRefreshing());
        assertEquals(sub.getString(R.string.Success), ShadowToast.getTextOfLatestToast());
        // Once marked as sold, the listing is gone from My listings and from a 50 km search.
        assertEquals(0, browse(table, 50));

        longPress(list, deleted, 2); // Delete
        TextView empty = (TextView) list.rootView.findViewById(R.id.textView1);
        // With no listings left, the empty view shows the Create_Listing prompt.
        Server.await(() -> sub.getString(R.string.Create_Listing).equals(empty.getText().toString()));
        // A GET of the deleted listing returns an object without an objectId.
        assertFalse(Server.rest("GET", "classes/Listing/" + deleted, null).has("objectId"));

        String bench = Server.postListing("Bench " + System.nanoTime(), 30, "Furniture");
        // The listing is added on the server only, so it appears only after the pull-to-refresh
        // path reloads the list.
        list.onRefresh(); // pull to refresh
        Server.await(() -> list.listingData.size() == 1 && list.emptyView.getVisibility() != TextView.VISIBLE);
        Server.postListing("Shelf " + System.nanoTime(), 40, "Furniture");
        // The action bar's refresh item must reload the list too, picking up the shelf added after
        // the last load.
        assertTrue(shadowOf(sub).clickMenuItem(R.id.action_refresh));
        Server.await(() -> list.listingData.size() == 2 && !list.swipeRefresh.isRefreshing());

        // A delete that fails (the listing went meanwhile) after the screen is closed leaves it alone.
        Server.rest("DELETE", "classes/Listing/" + bench, null);
        // Rows still hold the bench, so the delete is sent for an object that no longer exists,
        // and the screen is destroyed straight after.
        longPress(list, bench, 2);
        screen.pause().stop().destroy();
        Server.waitFor(() -> false, 2000);
    }

    /**
     * Selects a tab and returns its page by the tag FragmentPagerAdapter gives its pages,
     * "android:switcher:<pager id>:<position>". The lookup comes after Server.idle, so the page
     * has been created by then.
     */
    static android.support.v4.app.Fragment tab(MainActivity activity, int tab) {
        activity.getSupportActionBar().setSelectedNavigationItem(tab);
        Server.idle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
    }

    /** My store > Active listings, started with the intent the button sends. */
    static ActivityController<SubActivity> myListings() {
        // Tab 2's Active listings button starts an activity. Its intent is taken from the shadow
        // and used to build the SubActivity, as the device would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(activity, 2).getView().findViewById(R.id.btnActiveListings).performClick();
        return Robolectric.buildActivity(SubActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    /**
     * Finds the row whose ParseObject has the given id, then acts through the long-press dialog.
     * The id must be in list.listings; otherwise get() throws once row passes the end.
     */
    static void longPress(ListingsFragment list, String id, int action) {
        int row = 0;
        while (!((com.parse.ParseObject) list.listings.get(row)).getObjectId().equals(id)) {
            row++;
        }
        // The long-click listener is called directly with the row as both position and id; no item
        // view is passed.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }

    /**
     * Presses a button on the latest alert, failing if that alert is not showing, then calls
     * Server.idle so the click's effects run.
     */
    static void button(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        Server.idle();
    }

    /** Auto Locate on the form's place, with the device holding a network fix. */
    static void autoLocate(Activity activity, PostAdFragment page) {
        // The fix is a fresh Location at 0, 0. Its coordinates do not matter, since
        // SerrekundaGeocoder ignores them.
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        page.locationText.performClick();
        // In the place dialog, the negative button is Auto Locate.
        button(DialogInterface.BUTTON_NEGATIVE); // Auto Locate
        Server.await(() -> page.locationText.getText().toString().equals("Serrekunda, The Gambia"));
    }

    /**
     * Opens a photo slot's source dialog and picks a row: 0 is camera, 1 is gallery and 2 is
     * remove.
     */
    static void chooseSource(ImageView slot, int row) {
        slot.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    /** Camera: the camera app writes its picture to the file the intent names and answers OK. */
    static void takePhoto(FragmentActivity activity, ImageView slot) throws Exception {
        chooseSource(slot, 0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The JPEG is written to the Uri the app put in EXTRA_OUTPUT. The result then carries no
        // data Intent, because the picture is already at that Uri.
        try (OutputStream out = activity.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg());
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Gallery: answers the content Uri of the picked picture. */
    static void pickFromGallery(FragmentActivity activity, ImageView slot) throws Exception {
        chooseSource(slot, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Using nanoTime makes every picked Uri distinct, so each registered stream is read by
        // only one pick.
        Uri picked = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    }

    static byte[] jpeg() {
        // A solid red 64x48 bitmap, compressed at JPEG quality 90, gives a small valid image for
        // every photo slot.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static ParseFile photo() throws Exception {
        // The file is saved before it is returned, so uploadListing receives files that already
        // exist on the server.
        ParseFile file = new ParseFile("photo.jpg", jpeg(), "image/jpeg");
        file.save();
        return file;
    }

    static int browse(String search, int km) throws Exception {
        // Counts the results of searchListingsV2 for the text within km of the Serrekunda point,
        // with Limit 10 and Skip 0. The count therefore never exceeds 10.
        return ParseCloud.<List<?>>callFunction("searchListingsV2", Server.params("Search", search, "Category", "All", "Radius", km,
                "Coordinates", new ParseGeoPoint(13.4386, -16.6781), "Limit", 10, "Skip", 0, "CreatedBy", "")).size();
    }

    /** The device's geocoding service: every position is in Serrekunda. */
    @Implements(Geocoder.class)
    public static class SerrekundaGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.UK);
            address.setLocality("Serrekunda");
            address.setCountryName("The Gambia");
            address.setLatitude(13.4386);
            address.setLongitude(-16.6781);
            return Collections.singletonList(address);
        }
    }
}
