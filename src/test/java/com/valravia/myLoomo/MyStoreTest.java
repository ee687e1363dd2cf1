package com.valravia.myLoomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My store: figures, store profile with its logo, favourite listings and sellers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyStoreTest {

    /**
     * JUnit creates a new instance for every test, so each test gets its own suffix for aliases,
     * titles and e-mail addresses.
     */
    final long n = System.nanoTime();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
    }

    @After
    public void tearDown() {
        Server.reset();
    }

    @Test
    public void figuresComeFromTheServerAreCachedAndReviewsOpenMine() throws Exception {
        ParseUser me = Server.signIn("stats" + n);
        // The owner's token is kept so that, after a second user reviews the owner,
        // ParseUser.become makes the owner current again before the store opens.
        String token = me.getSessionToken();
        Server.postListing("Lamp " + n, 10, "Electronics");
        Server.postListing("Desk " + n, 20, "Electronics");
        Server.signIn("critic" + n);
        ParseCloud.callFunction("reviewSeller", Server.params("Reviewee", me.getObjectId(), "Rating", 4, "Comments", "Fine"));
        ParseUser.become(token);
        StoreHomeFragment store = openStore();
        // The buttons show counts from the server, two listings posted and one review, and the
        // fragment also stores them in its preferences under the keys checked next.
        Server.await(() -> store.listingsButton.getText().toString().equals("2 Active Listings")
                && store.reviewsButton.getText().toString().equals("1 Reviews"));
        assertEquals(2, store.preferences.getInt("no_of_active_listings", 0));
        assertEquals(1, store.preferences.getInt("no_of_reviews", 0));
        store.reviewsButton.performClick();
        // The reviews button opens a SubActivity whose ReviewsFragment gets the owner's objectId,
        // and it must load the one review written above.
        ReviewsFragment reviews = (ReviewsFragment) next(store.getActivity(), SubActivity.class).fragment;
        assertEquals(me.getObjectId(), reviews.getArguments().getString("objectID"));
        Server.await(() -> reviews.reviews != null && reviews.reviews.size() == 1);
    }

    @Test
    public void profileSavesFieldsAndCameraLogoThenShowsThem() throws Exception {
        String id = signIn("shop" + n);
        StoreProfileActivity profile = openProfile();
        // The profile opens read-only with the current alias, and the edit menu item unlocks the
        // fields.
        assertEquals("shop" + n, profile.nameInput.getText().toString());
        assertFalse(profile.nameInput.isEnabled());
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        assertTrue(profile.nameInput.isEnabled());
        // Choice 0 is the camera: its intent asks for the picture at a media content URI, and
        // DeviceMediaStore.file then names the temp.jpg path the test writes in the camera's
        // place.
        IntentForResult camera = choose(profile, 0);
        assertEquals("content://media/external/images/media/1", camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        File shot = new File(DeviceMediaStore.file);
        assertEquals("temp.jpg", shot.getName());
        picture(shot);
        // The result carries no data, as when a camera writes to EXTRA_OUTPUT, so the app reads
        // the file itself; 30x60 is the 60x30 shot turned upright, and the temp file must be gone
        // afterwards.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("30x60", shown(profile.iconView));
        assertFalse(shot.exists());
        profile.nameInput.setText("Store " + n);
        profile.phoneInput.setText("7001234");
        profile.emailInput.setText("h8" + n + "@example.com");
        profile.websiteInput.setText("shop.example.com");
        profile.descriptionInput.setText("Lamps and desks");
        shadowOf(profile).clickMenuItem(R.id.action_save);
        // Saving ends editing once the server answers; the REST read then checks each field, with
        // the phone stored under phone2.
        Server.await(() -> !profile.isEditing);
        assertFalse(profile.nameInput.isEnabled());
        JSONObject saved = Server.rest("GET", "users/" + id, null);
        assertEquals("Store " + n, saved.getString("alias"));
        assertEquals("7001234", saved.getString("phone2"));
        assertEquals("h8" + n + "@example.com", saved.getString("email"));
        assertEquals("shop.example.com", saved.getString("website"));
        assertEquals("Lamps and desks", saved.getString("description"));
        assertTrue(saved.has("logo"));
        // The wait lets the current user hold the saved description before a second profile screen
        // is built, since that screen fills its fields from the current user.
        Server.await(() -> "Lamps and desks".equals(ParseUser.getCurrentUser().getString("description")));
        StoreProfileActivity again = Robolectric.buildActivity(StoreProfileActivity.class).setup().get();
        assertEquals("Store " + n, again.nameInput.getText().toString());
        // The second screen loads the saved logo asynchronously, so its size is awaited; shown
        // answers null until a bitmap is there.
        Server.await(() -> "30x60".equals(shown(again.iconView)));
    }

    @Test
    public void galleryLogoIsTurnedUprightAndRemoveDropsIt() throws Exception {
        String id = signIn("gallery" + n);
        StoreProfileActivity profile = openProfile();
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        // The photo is written to external storage and DeviceMediaStore.file is pointed at it
        // before the gallery result arrives with a media URI; the expected 30x60 shows the EXIF
        // turn is applied to gallery picks too.
        File photo = new File(Environment.getExternalStorageDirectory(), "g" + n + ".jpg");
        picture(photo);
        DeviceMediaStore.file = photo.getPath();
        IntentForResult gallery = choose(profile, 1);
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("30x60", shown(profile.iconView));
        shadowOf(profile).clickMenuItem(R.id.action_save);
        Server.await(() -> !profile.isEditing);
        assertTrue(Server.rest("GET", "users/" + id, null).has("logo"));
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        // Choice 2 removes the logo and starts no activity, so its result is ignored; saving then
        // drops the logo field from the user record.
        choose(profile, 2);
        shadowOf(profile).clickMenuItem(R.id.action_save);
        Server.await(() -> !profile.isEditing);
        assertFalse(Server.rest("GET", "users/" + id, null).has("logo"));
    }

    @Test
    public void shortNameIsRefusedAndTakenAliasIsShown() throws Exception {
        // Another user takes this alias first, so the later rename in upper case can collide with
        // it.
        Server.signIn("taken" + n);
        signIn("owner" + n);
        StoreProfileActivity profile = openProfile();
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        // A four-letter name is refused on the device with the usernameCharacters toast, before
        // any loading dialog is shown.
        profile.nameInput.setText("abcd");
        shadowOf(profile).clickMenuItem(R.id.action_save);
        assertEquals(profile.getString(R.string.usernameCharacters), ShadowToast.getTextOfLatestToast());
        assertFalse(profile.loadingDialog.isShowing());
        // The taken alias in upper case is still refused with usernameTaken, and editing stays on
        // so another name can be tried.
        profile.nameInput.setText("TAKEN" + n);
        shadowOf(profile).clickMenuItem(R.id.action_save);
        Server.await(() -> profile.getString(R.string.usernameTaken).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(profile.isEditing);
    }

    @Test
    public void favouriteListingShowsItsThumbnailOpensAndLongPressRemovesIt() throws Exception {
        Server.signIn("seller" + n);
        // uploadListing answers the new listing's id, which the favourite call, the detail page
        // check and the assertions all use.
        String listing = ParseCloud.callFunction("uploadListing", Server.params("title", "Radio " + n, "price", 15,
                "category", "Electronics", "location", "Banjul", "Coordinates", new ParseGeoPoint(13.45, -16.58), "picture1", upload()));
        Server.signIn("fan" + n);
        ParseCloud.callFunction("setFavouriteItemV2", Server.params("listing", listing));
        // The favourites dialog's neutral button leads to favourite listings, while its positive
        // button leads to favourite sellers.
        SubActivity sub = openFavourites(AlertDialog.BUTTON_NEUTRAL);
        FavouriteItemsFragment list = (FavouriteItemsFragment) sub.fragment;
        // The wait needs the row's thumbnail decoded to a Bitmap, not just the row itself.
        Server.await(() -> list.rows != null && ((Map) list.rows.get(0)).get("icon") instanceof Bitmap);
        assertEquals("Radio " + n, ((Map) list.listView.getAdapter().getItem(0)).get("title"));
        tapAndBack(sub, list.listView, ListingDetailFragment.class, listing);
        // The long-click listener is called directly with no row view; the dialog's negative
        // button confirms removal, after which the list turns empty.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        awaitNoFavourites(list.rootView);
    }

    @Test
    public void favouriteListingWithoutACurrencySymbolKeepsItsRow() throws Exception {
        Server.signIn("seller" + n);
        String listing = Server.postListing("Fan " + n, 5, "Electronics");
        // The currency field is replaced by an empty object, so the listing has no symbol to show,
        // yet its row must still appear with its title.
        Server.rest("PUT", "classes/Listing/" + listing, new JSONObject("{\"currency\":{}}"));
        Server.signIn("fan" + n);
        ParseCloud.callFunction("setFavouriteItemV2", Server.params("listing", listing));
        FavouriteItemsFragment list = (FavouriteItemsFragment) openFavourites(AlertDialog.BUTTON_NEUTRAL).fragment;
        Server.await(() -> list.listView.getAdapter() != null);
        assertEquals("Fan " + n, ((Map) list.listView.getAdapter().getItem(0)).get("title"));
    }

    @Test
    public void favouriteSellerShowsItsLogoOpensAndLongPressRemovesIt() throws Exception {
        ParseUser seller = Server.signIn("maker" + n);
        // setStore gives the seller an alias and a 40x40 logo, which is the icon later awaited as
        // a Bitmap.
        ParseCloud.callFunction("setStore", Server.params("Alias", "maker" + n, "logo", upload()));
        Server.signIn("buyer" + n);
        ParseCloud.callFunction("setFavouriteSeller", Server.params("Seller", seller.getObjectId()));
        SubActivity sub = openFavourites(AlertDialog.BUTTON_POSITIVE);
        FavouriteSellersFragment list = (FavouriteSellersFragment) sub.fragment;
        Server.await(() -> list.items != null && ((Map) list.items.get(0)).get("icon") instanceof Bitmap);
        assertEquals("maker" + n, ((Map) list.listView.getAdapter().getItem(0)).get("title"));
        tapAndBack(sub, list.listView, SellerDetailsFragment.class, seller.getObjectId());
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        awaitNoFavourites(list.rootView);
    }

    /** Signs in a new user and refreshes the cached user, which setAlias leaves without its alias. */
    private static String signIn(String alias) throws Exception {
        return Server.signIn(alias).fetch().getObjectId();
    }

    private StoreHomeFragment openStore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 is the store page; idle lets the pager attach it before it is looked up by
        // FragmentPagerAdapter's tag.
        main.getSupportActionBar().setSelectedNavigationItem(2);
        Server.idle();
        return (StoreHomeFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
    }

    private StoreProfileActivity openProfile() {
        StoreHomeFragment store = openStore();
        store.profileButton.performClick();
        return next(store.getActivity(), StoreProfileActivity.class);
    }

    private SubActivity openFavourites(int button) {
        StoreHomeFragment store = openStore();
        store.favoritesButton.performClick();
        // The favourites button opens a choice dialog, and the button picked decides which list
        // the started SubActivity shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Server.idle();
        return next(store.getActivity(), SubActivity.class);
    }

    /** Builds the activity the app started from the intent it used. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The app starts its screens by action strings made of the package and class name; the
        // activity is built from that intent because Robolectric does not launch it.
        assertEquals("com.valravia.myLoomo." + type.getSimpleName(), intent.getAction());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the logo and a photo choice (0 camera, 1 gallery, 2 remove); answers what that started. */
    private static IntentForResult choose(StoreProfileActivity profile, int item) {
        profile.iconView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Answers null for choices that start nothing, such as removing the logo.
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    private static void tapAndBack(SubActivity sub, ListView list, Class<?> opened, String id) {
        // No layout has run, so a row view is made straight from the adapter for the click; the
        // detail opens in the same SubActivity and replaces the list in content_frame.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Server.idle();
        android.support.v4.app.Fragment shown = sub.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(opened, shown.getClass());
        assertEquals(id, shown.getArguments().getString("objectID"));
        // Popping the back stack returns to the list, so the long press that follows acts on it.
        sub.getSupportFragmentManager().popBackStackImmediate();
    }

    private static void awaitNoFavourites(View root) {
        // The list is empty once the oops view shows, and the Success! toast confirms the removal.
        Server.await(() -> root.findViewById(R.id.oops).getVisibility() == View.VISIBLE);
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        assertEquals("You have no favourites yet.", ((TextView) root.findViewById(R.id.textView1)).getText().toString());
    }

    /** A 60x30 JPEG whose EXIF says to turn it a quarter right, as a phone held upright writes. */
    private static void picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 60x30 bitmap encoded as JPEG gives the app a landscape picture that must come out
            // as 30x60 once turned.
            Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
    }

    private static ParseFile upload() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The file is saved first so that it has a URL when it is passed to the cloud functions as
        // a picture or logo.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        ParseFile file = new ParseFile("p.jpg", bytes.toByteArray());
        file.save();
        return file;
    }

    private static String shown(ImageView view) {
        // Answers null while the view holds no bitmap, so waits can compare sizes before an image
        // has loaded.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return null;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}
