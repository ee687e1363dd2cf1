/*
 * Drives the browse tab of MainActivity, the place search in LocationActivity and a seller's page
 * in SubActivity under Robolectric, against a backend reached through Server. Listings are posted
 * at random coordinates so each test sees only its own rows. A Geocoder shadow answers reverse and
 * forward lookups from static fields that each test sets. setUp signs a seller in, tests record
 * the ids of listings they create in posted, and tearDown deletes those ids and resets Server. Six
 * of the ten tests store a place in the "myLoomo" preferences first, then open tab 0 as a visitor
 * and read the row titles once loading ends.
 */
package com.valravia.myLoomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs: browse listings near a place, auto-locate, set the place by search, one seller's listings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowseLocationTest.DeviceGeocoder.class)
public class BrowseLocationTest {

    /**
     * The device's geocoder: a fix is in the town; the town's name is found at (lat, lng). With
     * no town it finds no match and answers null, as some devices' geocoders do.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * The town name that both lookups use; when it is null, getFromLocation answers null.
         */
        static String town;
        /**
         * The point getFromLocationName answers for the town; reverse lookups ignore these fields
         * and echo the point they were asked about.
         */
        static double lat, lng;

        /**
         * Always a single US-locale address with the town as locality and a fixed country, which
         * the tests expect the app to show as "town, The Gambia".
         */
        static List<Address> at(double latitude, double longitude) {
            Address address = new Address(Locale.US);
            address.setLocality(town);
            address.setCountryName("The Gambia");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Arrays.asList(address);
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // A null town stands for a device geocoder that finds no match;
            // aFixTheGeocoderCannotNameShowsTheInternetError depends on this null answer.
            return town == null ? null : at(latitude, longitude);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // A forward search matches only the exact town string; any other name gets an empty
            // list rather than null.
            return name.equals(town) ? at(lat, lng) : new ArrayList<Address>();
        }
    }

    /**
     * post inserts each id at index 0, while ids from Server.postListing are appended at the end;
     * tearDown deletes every id whatever its order.
     */
    final List<String> posted = new ArrayList<String>();
    /**
     * A prefix unique to this test instance, so the titles the asserts compare can only come from
     * listings made in this run.
     */
    final String t = "B" + System.nanoTime();
    /**
     * Built but not created here, so each test decides when to call setup, pause or resume, and
     * can read the activity's system services before setup.
     */
    final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);

    @Before
    public void setUp() throws Exception {
        // Robolectric's own spinner selection would tell the listener twice.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // A fresh seller for each test, so the listings a test posts belong to an account no other
        // test uses.
        Server.signIn("seller" + System.nanoTime());
    }

    @After
    public void tearDown() {
        // Clears the property so it does not carry into other test classes that run in the same
        // JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // Runs even when a test fails part way, deleting every listing recorded so far through the
        // REST API.
        for (String id : posted) {
            Server.rest("DELETE", "classes/Listing/" + id, null);
        }
        Server.reset();
    }

    /** A random spot, far from the others' listings (they are at Banjul). */
    static double[] somewhere() {
        // Latitude falls in [-50, 50) and longitude in [-170, 170); for example, nextDouble values
        // of 0.5 and 0.5 give (0, 0).
        Random random = new Random();
        return new double[] {random.nextDouble() * 100 - 50, random.nextDouble() * 340 - 170};
    }

    /**
     * The optional picture arguments are a key-value pair that is merged under the fixed fields;
     * the price of 1234.5 is what the browse test expects to see formatted as "D 1,234.50".
     */
    String post(String title, String category, double[] at, Object... picture) throws Exception {
        java.util.HashMap<String, Object> params = Server.params(picture);
        params.putAll(Server.params("title", title, "price", 1234.5, "category", category, "Coordinates", new ParseGeoPoint(at[0], at[1])));
        // The id the cloud function answers is put at the front of posted, so posted.get(0)
        // returns the listing just created.
        posted.add(0, ParseCloud.<String>callFunction("uploadListing", params));
        return posted.get(0);
    }

    static void storePlace(String name, double[] at) {
        // Writes the place under the keys the app reads on start; the coordinates are narrowed to
        // float, so the stored point can differ slightly from at.
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoomo", Context.MODE_PRIVATE).edit().putString("buy_location", name)
                .putFloat("buy_latitude", (float) at[0]).putFloat("buy_longitude", (float) at[1]).commit();
    }

    /**
     * Returns the text of the TextView with that id under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The LocationActivity the app's last started intent resolves to. */
    static LocationActivity placeSearch(Activity from) {
        // Reads the intent the app started most recently; the assert resolves that intent through
        // the package manager, so whatever action the app used must map to LocationActivity.
        Server.idle();
        Intent search = shadowOf(from).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), from.getPackageManager().resolveActivity(search, 0).activityInfo.name);
        return Robolectric.buildActivity(LocationActivity.class, search).setup().get();
    }

    /** Tab 0 for a visitor, so the other tabs show only their register prompt. */
    BuyListFragment browse() {
        ParseUser.logOut();
        main.setup();
        // "android:switcher:" plus the pager id plus ":0" is the tag a FragmentPagerAdapter gives
        // its page 0.
        return (BuyListFragment) main.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
    }

    /** The titles the list shows once its load is over. */
    static List<String> titles(BuyListFragment list) {
        Server.idle();
        // The load counts as over once the refresh spinner stops.
        Server.await(() -> !list.refreshLayout.isRefreshing());
        List<String> titles = new ArrayList<String>();
        // Rows without title1, such as a footer row, are skipped; that is why the scrolling test
        // sees 10 titles but 11 adapter rows.
        for (int i = 0; list.listView.getAdapter() != null && i < list.listView.getAdapter().getCount(); i++) {
            View row = list.listView.getAdapter().getView(i, null, list.listView);
            if (row.findViewById(R.id.title1) != null) {
                titles.add(text(row, R.id.title1));
            }
        }
        return titles;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browseShowsNearbyListingsAndEachControlReloadsWithItsValue() throws Exception {
        double[] here = somewhere();
        // A 40x20 JPEG whose EXIF orientation (6) turns it a quarter.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compresses a plain 40 by 20 bitmap; the bytes written below go right after its first two
        // bytes, so the file still opens as a JPEG and the extra segment comes before the rest of
        // the image.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] plain = jpeg.toByteArray();
        jpeg.reset();
        jpeg.write(plain, 0, 2);
        jpeg.write(new byte[] {-1, -31, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 1, 18, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0});
        jpeg.write(plain, 2, plain.length - 2);
        ParseFile photo = new ParseFile("photo.jpg", jpeg.toByteArray());
        photo.save();
        String car = post(t + " car", "Cars/Vehicles", here, "picture1", photo);
        Server.rest("PUT", "classes/Listing/" + car, new JSONObject("{\"featured\":1}"));
        post(t + " book", "Books", here);
        // This book is 1.5 degrees of latitude, about 167 km, from the other two listings, so only
        // the smallest radius leaves it out.
        post(t + " far book", "Books", new double[] {here[0] + 1.5, here[1]});
        storePlace(t, here);

        BuyListFragment list = browse();
        // The default radius still includes the far book; the order of the three titles is the one
        // the app produces.
        assertEquals(Arrays.asList(t + " far book", t + " book", t + " car"), titles(list));
        // The row's icon loads after its text, so the test waits until the third item's map holds
        // a Bitmap before building the row.
        Server.await(() -> ((java.util.Map) list.items.get(2)).get("icon") instanceof Bitmap);
        View row = list.listView.getAdapter().getView(2, null, list.listView);
        assertEquals("D 1,234.50", text(row, R.id.price));
        assertEquals("Featured", text(row, R.id.featured));
        Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon1)).getDrawable()).getBitmap();
        // The 40 by 20 image is shown 20 wide and 40 tall, so the app applied the orientation
        // stored in the file.
        assertEquals(20, icon.getWidth());
        assertEquals(40, icon.getHeight());

        SeekBar radius = (SeekBar) list.rootView.findViewById(R.id.seekBarRadius);
        // setProgress on its own does not reach onStopTrackingTouch, so the test calls the
        // listener itself; at progress 1 the far book drops out.
        radius.setProgress(1);
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        assertEquals(Arrays.asList(t + " book", t + " car"), titles(list));

        MenuItemCompat.expandActionView(list.searchItem);
        // Submitting the exact car title narrows the list to the car, and collapsing the view
        // restores the list, still at radius 1.
        list.searchView.setQuery(t + " car", true);
        assertEquals(Arrays.asList(t + " car"), titles(list));
        MenuItemCompat.collapseActionView(list.searchItem);
        assertEquals(Arrays.asList(t + " book", t + " car"), titles(list));

        ((Spinner) list.rootView.findViewById(R.id.spnCategory)).setSelection(3);
        // With spinner position 3 selected, only the book remains, while the radius is still 1.
        assertEquals(Arrays.asList(t + " book"), titles(list));

        // The new book belongs to a different seller, and it still shows because the list filters
        // by place and category.
        Server.signIn("seller" + System.nanoTime());
        post(t + " new book", "Books", here);
        // SwipeRefreshLayout has no public way to start a refresh, so reflection reads its private
        // mListener field and calls onRefresh, as a pull-down would.
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(list.refreshLayout)).onRefresh();
        // The new book comes first and the car stays hidden, because the Books category is still
        // selected.
        assertEquals(Arrays.asList(t + " new book", t + " book"), titles(list));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageWhileTheBottomBarHidesAndReturns() throws Exception {
        double[] here = somewhere();
        // Posts " 10" first and " 0" last, 11 listings in all, one more than the first page shows.
        for (int i = 10; i >= 0; i--) {
            post(t + " " + i, "Books", here);
        }
        storePlace(t, here);
        BuyListFragment list = browse();
        assertEquals(10, titles(list).size());
        // The first page holds 10 listings plus one extra row without a title.
        assertEquals(11, list.listView.getAdapter().getCount());

        list.listView.setSelection(10);
        // Selecting the last row reaches the end of the list and loads the next page; the wait
        // ends when there are 11 rows and all 11 have titles.
        Server.await(() -> list.listView.getAdapter().getCount() == 11 && titles(list).size() == 11);
        assertEquals(t + " 10", titles(list).get(10));
        // At the end of the list the bottom bar is moved down by at least its own height;
        // scrolling back to the top brings it back to 0.
        assertTrue(list.bottomLayout.getTranslationY() >= list.bottomLayout.getHeight());
        list.listView.setSelection(0);
        Server.idle();
        assertEquals(0f, list.bottomLayout.getTranslationY(), 0f);
    }

    @Test
    @Config(qualifiers = "fr")
    public void frenchCategoriesAreSentInEnglish() throws Exception {
        double[] here = somewhere();
        post(t + " car", "Cars/Vehicles", here);
        post(t + " book", "Books", here);
        storePlace(t, here);
        BuyListFragment list = browse();
        assertEquals(Arrays.asList(t + " book", t + " car"), titles(list));
        ((Spinner) list.rootView.findViewById(R.id.spnCategory)).setSelection(5);
        // The spinner shows French labels, such as "Voitures" at position 5, yet only the car
        // remains, so the query used the English category name the car was posted with.
        assertEquals("Voitures", list.categories[5]);
        assertEquals(Arrays.asList(t + " car"), titles(list));
    }

    @Test
    public void aFailedCallShowsItsErrorText() throws Exception {
        // No server answers on port 9; Parse's retries are made quick.
        Server.reset();
        // setDefaultInitialRetryDelay is called through reflection and set to 1 ms so the failing
        // call gives up quickly; finally sets it back to 1000.
        java.lang.reflect.Method delay = Class.forName("com.parse.ParseRequest").getMethod("setDefaultInitialRetryDelay", long.class);
        delay.setAccessible(true);
        delay.invoke(null, 1L);
        try {
            com.parse.Parse.initialize(new com.parse.Parse.Configuration.Builder(RuntimeEnvironment.getApplication())
                    .applicationId("myLoomo").server("http://127.0.0.1:9/parse/").build());
            storePlace(t, somewhere());
            BuyListFragment list = browse();
            assertEquals(0, titles(list).size());
            // With nothing to load, the empty text shows the connection error in place of the
            // no-results message.
            assertEquals("No internet connection. Swipe down to try again.", text(list.rootView, R.id.textView1));
        } finally {
            delay.invoke(null, 1000L);
        }
    }

    /** The device's last known fix from the provider. */
    static void fix(LocationManager device, String provider, double[] at, float accuracy) {
        // Enables the provider and sets its last known fix, so the app can read a location without
        // waiting for updates.
        Location fix = new Location(provider);
        fix.setLatitude(at[0]);
        fix.setLongitude(at[1]);
        fix.setAccuracy(accuracy);
        shadowOf(device).setProviderEnabled(provider, true);
        shadowOf(device).setLastKnownLocation(provider, fix);
    }

    @Test
    public void firstStartStoresTheMoreAccurateFixAsThePlaceAndLists() throws Exception {
        double[] here = somewhere();
        post(t + " here", "Books", here);
        DeviceGeocoder.town = t;
        LocationManager device = (LocationManager) main.get().getSystemService(Context.LOCATION_SERVICE);
        // The GPS fix is here with accuracy 5 and the network fix is elsewhere with accuracy 900;
        // the place becomes here, the fix with the smaller accuracy value.
        fix(device, LocationManager.GPS_PROVIDER, here, 5);
        fix(device, LocationManager.NETWORK_PROVIDER, somewhere(), 900);
        BuyListFragment list = browse();
        // The reverse lookup ends after setup, so the test waits for the place label before
        // reading the titles.
        Server.await(() -> list.locationText.getText().toString().equals(t + ", The Gambia"));
        assertEquals(Arrays.asList(t + " here"), titles(list));
    }

    @Test
    public void aFixTheGeocoderCannotNameShowsTheInternetError() throws Exception {
        // Reverse lookups now answer null; the app must show Internet_Error and close its loading
        // dialog.
        DeviceGeocoder.town = null;
        fix((LocationManager) main.get().getSystemService(Context.LOCATION_SERVICE), LocationManager.GPS_PROVIDER, somewhere(), 5);
        BuyListFragment list = browse();
        Server.await(() -> list.getString(R.string.Internet_Error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.loadingDialog.isShowing());
    }

    @Test
    public void theListMeasuresMoreThanAThousandRows() {
        // 1001 rows go through measureItems, and isReady must be true once it returns.
        QuickReturnListView view = new QuickReturnListView(RuntimeEnvironment.getApplication());
        view.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                Collections.nCopies(1001, "row")));
        view.initialize();
        view.measureItems();
        assertTrue(view.isReady());
    }

    @Test
    public void anEmptyPlaceShowsNoResultsThenWithNoFixSearchSetsThePlaceAndDoneReloads() throws Exception {
        double[] there = somewhere();
        post(t + " there", "Books", there);
        // The stored place is a second random spot, away from the listing, so the list comes back
        // empty.
        storePlace(t, somewhere());
        BuyListFragment list = browse();
        assertEquals(0, titles(list).size());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals("No results found.", text(list.rootView, R.id.textView1));
        list.locationText.performClick();
        // The negative button of the place dialog tries to locate the device; with no fix set, the
        // "could not find your location" dialog follows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Server.idle();
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("We could not find your location.", shadowOf(failed).getTitle().toString());
        failed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // main is paused while LocationActivity runs, so that resuming it later reads the place
        // Done saved.
        main.pause();

        // Forward search for this name now answers the listing's point.
        DeviceGeocoder.town = t + "town";
        DeviceGeocoder.lat = there[0];
        DeviceGeocoder.lng = there[1];
        LocationActivity map = placeSearch(main.get());
        ((EditText) map.findViewById(R.id.txtLocationSearch)).setText(t + "town");
        map.findViewById(R.id.btnLocSet).performClick();
        Server.await(() -> !map.loadingDialog.isShowing());
        TextView shown = (TextView) map.getSupportFragmentManager().findFragmentById(R.id.map_container).getView();
        // The map container's view in tests is a TextView showing the address line, then the
        // coordinates, each line ending in a newline.
        assertEquals(t + "town, The Gambia\n" + there[0] + ", " + there[1] + "\n", shown.getText().toString());
        map.findViewById(R.id.btnLocDone).performClick();
        assertTrue(map.isFinishing());

        main.resume();
        // After resume the label shows the searched place and the list reloads around it.
        assertEquals(t + "town, The Gambia", list.locationText.getText().toString());
        assertEquals(Arrays.asList(t + " there"), titles(list));
    }

    @Test
    public void anEmptyPlaceNameAsksForALocation() {
        storePlace(t, somewhere());
        BuyListFragment list = browse();
        titles(list);
        list.locationText.performClick();
        // The neutral button opens the place search; pressing Set with the search field left empty
        // only shows a toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        placeSearch(main.get()).findViewById(R.id.btnLocSet).performClick();
        assertEquals("Please enter a location.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSellersListingsAreAllOfThemAndOnlyTheirs() throws Exception {
        String seller = ParseUser.getCurrentUser().getObjectId();
        post(t + " far", "Books", somewhere());
        // Listings made with Server.postListing are appended to posted, so tearDown deletes them
        // too.
        posted.add(Server.postListing(t + " banjul", 5, "Books"));
        Server.signIn("other" + System.nanoTime());
        posted.add(Server.postListing(t + " other", 5, "Books"));
        // The extra "fragment" set to 8 makes SubActivity show SellerDetailsFragment for objectID,
        // as the cast below relies on.
        Intent profile = new Intent("com.valravia.myLoomo.SubActivity").putExtra("fragment", 8).putExtra("objectID", seller);
        SubActivity page = Robolectric.buildActivity(SubActivity.class, profile).setup().get();
        // Waits for the seller to load before opening the view-all-listings menu item.
        Server.await(() -> ((SellerDetailsFragment) page.fragment).seller != null);
        shadowOf(page).clickMenuItem(R.id.action_view_all_listings);
        Server.idle();
        BuyListFragment list = (BuyListFragment) page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Both of the seller's listings appear, the far one included, and the other account's
        // listing does not.
        assertEquals(Arrays.asList(t + " banjul", t + " far"), titles(list));
    }
}
