package com.valravia.myLoomo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The "Post an Ad" page: title, price, category, description, location and up to four photos,
 * sent with the "uploadListing" cloud function. Built with a listing (from My listings) it edits
 * that listing instead and saves it directly.
 */
public class PostAdFragment extends Fragment implements View.OnClickListener {

    // Used until BuyListFragment has stored a location, as it does on its first run.
    static final String DEFAULT_LOCATION = "Banjul, The Gambia";
    static final float DEFAULT_LATITUDE = (float) 13.453056;
    static final float DEFAULT_LONGITUDE = (float) -16.577500;

    /**
     * The listing being edited, null for a new ad. The first upload replaces it with a fresh copy
     * read by ListingLoadCallback.
     */
    ParseObject listing;
    // The listing as opened from My listings; its photos fill the slots.
    ParseObject openedListing;
    // Slot (0 to 3) to the file the listing had when it was re-read; null until then.
    HashMap<Integer, ParseFile> imageFiles;
    String[] pictureKeys = {"picture1", "picture2", "picture3", "picture4"};
    ParseFile pictureFile;
    ProgressDialog progressDialog;
    View rootView;
    View contentView;
    // The params of "uploadListing", filled as the upload goes.
    HashMap<String, Object> newListing;
    // Photos saved so far, for the progress bar.
    int uploadCount;
    // Next picture key to fill; photos are renumbered without gaps, so picture1 always exists.
    int pictureIndex;
    // The slot (0 to 3) last tapped.
    int index;
    // The last photo picked; null while no slot holds a new photo.
    Uri pictureUri;
    AlertDialog locatingDialog;
    AlertDialog shareDialog;
    SharedPreferences prefs;
    // The "buy_location" preference last shown, so onResume only shows a changed one.
    String prefsLocation;
    TextView locationText;
    EditText titleField, priceField, descField;
    Spinner categorySpinner;
    // "picture1" to "picture4" to the JPEG bytes shown in that slot.
    HashMap<String, byte[]> pictureData = new HashMap<String, byte[]>();
    // Slot position 1 to 4 to the bitmap shown in it.
    HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
    // Per slot, as StoreProfileActivity.imageChanges: 0 = keep the listing's photo, 1 = new photo, 2 = removed.
    int[] imageChanges = new int[4];
    ImageView picture1View, picture2View, picture3View, picture4View;

    public PostAdFragment() {

    }

    public PostAdFragment(ParseObject listing) {
        // Both start as the same object: openedListing fills the form, listing is what gets saved.
        this.listing = listing;
        this.openedListing = listing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept when the pager or the back stack drops it, so the form keeps what was typed.
        if (rootView == null) {
            prefs = getActivity().getSharedPreferences("myLoomo", Context.MODE_PRIVATE);
            rootView = inflater.inflate(R.layout.post_ad, container, false);
            contentView = rootView.findViewById(R.id.post_ad_form);
            createLocatingDialog();
            initViews();
            if (openedListing != null) {
                showListing();
            }
        }
        return rootView;
    }

    public void initViews() {
        titleField = (EditText) rootView.findViewById(R.id.txtAdTitle);
        priceField = (EditText) rootView.findViewById(R.id.txtAdPrice);
        descField = (EditText) rootView.findViewById(R.id.txtAdDescription);

        locationText = (TextView) rootView.findViewById(R.id.txtAdLocation);
        locationText.setText(prefs.getString("buy_location", DEFAULT_LOCATION));
        locationText.setOnClickListener(new LocationOptionsClickListener(this));

        // "All" is a search filter, not a category a listing can be posted in.
        List<String> labels = new ArrayList<String>();
        for (String label : getActivity().getResources().getStringArray(R.array.Categories)) {
            if (!englishCategory(label).equals("All")) {
                labels.add(label);
            }
        }
        categorySpinner = (Spinner) rootView.findViewById(R.id.spnAdCategory);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(rootView.getContext(),
                android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);

        picture1View = (ImageView) rootView.findViewById(R.id.imgAdPicture1);
        picture2View = (ImageView) rootView.findViewById(R.id.imgAdPicture2);
        picture3View = (ImageView) rootView.findViewById(R.id.imgAdPicture3);
        picture4View = (ImageView) rootView.findViewById(R.id.imgAdPicture4);
        picture1View.setOnClickListener(this);
        picture2View.setOnClickListener(this);
        picture3View.setOnClickListener(this);
        picture4View.setOnClickListener(this);

        rootView.findViewById(R.id.btnAdUpload).setOnClickListener(this);
    }

    /**
     * Fills the form from the listing being edited. Its location stays shown until the user
     * picks another one, which changes the "buy_location" preference.
     */
    public void showListing() {
        titleField.setText(openedListing.getString("title"));
        descField.setText(openedListing.getString("description"));
        Number price = openedListing.getNumber("price");
        if (price != null) {
            // Whole prices without ".0", so the field reads as typed.
            priceField.setText(price.doubleValue() == price.longValue() ? String.valueOf(price.longValue()) : String.valueOf(price.doubleValue()));
        }
        for (int i = 0; i < categorySpinner.getCount(); i++) {
            if (englishCategory(categorySpinner.getItemAtPosition(i).toString()).equals(openedListing.getString("category"))) {
                categorySpinner.setSelection(i);
            }
        }
        if (openedListing.getString("location") != null) {
            locationText.setText(openedListing.getString("location"));
        }
        prefsLocation = prefs.getString("buy_location", null);

        // ThumbnailPostRunnable loads the next photo once this one is shown.
        if (openedListing.getParseFile("picture1") != null) {
            loadPicture(openedListing.getParseFile("picture1"), 1);
        }
    }

    public void createLocatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.loading_dialog, null));
        // Not cancelable: ReverseGeocodeTask or the failure path closes it.
        builder.setCancelable(false);
        locatingDialog = builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // LocationActivity and the browse page change the shared location while this page waits.
        String stored = prefs.getString("buy_location", null);
        if (stored != null && !stored.equals(prefsLocation)) {
            prefsLocation = stored;
            locationText.setText(stored);
        }
        // Only the editor owns the action bar; the "Post an Ad" tab shares it with the other pages.
        if (openedListing != null) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(openedListing.getString("title"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAdUpload:
                if (titleField.getText().toString().trim().length() == 0 || getPrice() == null) {
                    Toast.makeText(contentView.getContext(), getActivity().getString(R.string.Missing_Title_Price), Toast.LENGTH_LONG).show();
                    return;
                }
                AlertDialog.Builder confirm = new AlertDialog.Builder(contentView.getContext());
                confirm.setMessage(getActivity().getString(R.string.Confirm_Upload));
                confirm.setPositiveButton(getActivity().getString(R.string.Yes), new StartUploadClickListener(this));
                confirm.setNegativeButton(getActivity().getString(R.string.Cancel), new ConfirmDialogClickListener(this));
                confirm.show();
                return;
            case R.id.imgAdPicture1:
                index = 0;
                break;
            case R.id.imgAdPicture2:
                index = 1;
                break;
            case R.id.imgAdPicture3:
                index = 2;
                break;
            case R.id.imgAdPicture4:
                index = 3;
                break;
            default:
                return;
        }
        // PhotoSourceClickListener matches the tapped label against these same strings.
        final CharSequence[] options = {getActivity().getString(R.string.Camera),
                getActivity().getString(R.string.Select_Gallery),
                getActivity().getString(R.string.Remove_Photo),
                getActivity().getString(R.string.Cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(contentView.getContext());
        builder.setTitle(getActivity().getString(R.string.Select_Action));
        builder.setItems(options, new PhotoSourceClickListener(this, options));
        builder.show();
    }

    /**
     * Request 0 is the camera, which wrote temp.jpg; request 1 is a gallery pick. The photo goes
     * into slot index: a bitmap of at most about 1200 px, turned upright, and its JPEG bytes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File cameraFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        Uri uri;
        if (requestCode == 0) {
            uri = Uri.fromFile(cameraFile);
        } else if (requestCode == 1 && data != null && data.getData() != null) {
            uri = data.getData();
        } else {
            return;
        }

        Bitmap bitmap = null;
        try {
            // Read through the content resolver, which opens both file:// and content:// Uris.
            byte[] raw = readBytes(getActivity().getContentResolver().openInputStream(uri));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 1200, 1200);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
            if (bitmap != null) {
                BitmapUtils utils = new BitmapUtils();
                bitmap = utils.applyExifOrientation(utils.parseMetadata(new ByteArrayInputStream(raw)), bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (requestCode == 0) {
            cameraFile.delete();
        }
        if (bitmap == null) {
            Toast.makeText(contentView.getContext(), getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();
            return;
        }

        // The upright, smaller picture is what gets uploaded.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, jpeg);
        pictureData.put(pictureKeys[index], jpeg.toByteArray());
        bitmaps.put(index + 1, bitmap);
        imageChanges[index] = 1;
        getPictureView(index).setImageBitmap(bitmap);
        pictureUri = uri;
    }

    public byte[] readBytes(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("No stream");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public ImageView getPictureView(int slot) {
        switch (slot) {
            case 0:
                return picture1View;
            case 1:
                return picture2View;
            case 2:
                return picture3View;
            default:
                return picture4View;
        }
    }

    /**
     * Empties slot index. For a listing being edited this also drops its stored photo on the
     * next upload.
     */
    public void removePhoto() {
        pictureData.remove(pictureKeys[index]);
        bitmaps.remove(index + 1);
        imageChanges[index] = 2;
        getPictureView(index).setImageResource(R.drawable.add_photo);
        // StartUploadClickListener takes the photo path only while pictureUri is set.
        if (photoSlot(0) < 0) {
            pictureUri = null;
        }
    }

    /**
     * A new photo, or for an edit the listing's unchanged photo once imageFiles is known.
     */
    public boolean hasPhoto(int slot) {
        return imageChanges[slot] == 1
                || (imageChanges[slot] == 0 && imageFiles != null && imageFiles.get(slot) != null);
    }

    /**
     * Slot of the n-th photo to send, counting only slots that hold one, or -1 after the last.
     * Skipping empty slots renumbers the photos picture1, picture2..., as the browse list and
     * ThumbnailPostRunnable expect picture1 to be the first.
     */
    public int photoSlot(int n) {
        for (int slot = 0; slot < pictureKeys.length; slot++) {
            if (hasPhoto(slot)) {
                if (n == 0) {
                    return slot;
                }
                n--;
            }
        }
        return -1;
    }

    /**
     * PictureSaveCallback stores the saved file under pictureKeys[pictureIndex] and goes on.
     */
    public void savePicture(int slot) {
        pictureFile = new ParseFile("picture.jpg", pictureData.get(pictureKeys[slot]), "image/jpeg");
        pictureFile.saveInBackground(new PictureSaveCallback(this));
    }

    /**
     * A new listing with photos starts here with its first photo; PictureSaveCallback then calls
     * saveListing for the rest.
     */
    public void createListing() {
        int slot = photoSlot(0);
        if (slot < 0) {
            saveListing();
        } else {
            savePicture(slot);
        }
    }

    /**
     * Saves the next photo of a new listing or, once all are saved, sends the listing.
     */
    public void saveListing() {
        progressDialog.setProgress(uploadCount * 20);
        int slot = photoSlot(pictureIndex);
        if (slot >= 0) {
            savePicture(slot);
            return;
        }
        newListing.put("title", titleField.getText().toString().trim());
        newListing.put("price", getPrice());
        newListing.put("description", descField.getText().toString().trim());
        newListing.put("category", englishCategory(categorySpinner.getSelectedItem().toString()));
        newListing.put("location", locationText.getText().toString());
        newListing.put("Coordinates", new ParseGeoPoint(prefs.getFloat("buy_latitude", DEFAULT_LATITUDE), prefs.getFloat("buy_longitude", DEFAULT_LONGITUDE)));
        ParseCloud.callFunctionInBackground("uploadListing", newListing, new UploadShareCallback(this));
    }

    /**
     * The edit path, one slot per call: a new photo is saved (PictureSaveCallback calls back
     * here), an unchanged one keeps its stored file. After the last slot the edited text is put
     * on the listing and the listing is saved.
     */
    public void uploadPicture() {
        // The first upload re-reads the listing, since imageFiles must hold the files it has now;
        // ListingLoadCallback records them and calls back here.
        if (imageFiles == null) {
            ParseQuery.getQuery(listing.getClassName()).getInBackground(listing.getObjectId(), new ListingLoadCallback(this));
            return;
        }
        progressDialog.setProgress(uploadCount * 20);
        int slot = photoSlot(pictureIndex);
        if (slot >= 0) {
            if (imageChanges[slot] == 1) {
                savePicture(slot);
            } else {
                listing.put(pictureKeys[pictureIndex], imageFiles.get(slot));
                pictureIndex++;
                uploadPicture();
            }
            return;
        }
        listing.put("title", titleField.getText().toString().trim());
        listing.put("price", getPrice());
        listing.put("description", descField.getText().toString().trim());
        listing.put("category", englishCategory(categorySpinner.getSelectedItem().toString()));
        listing.put("location", locationText.getText().toString());
        // A place picked here was stored with its position, which the search goes by.
        if (!locationText.getText().toString().equals(openedListing.getString("location"))) {
            listing.put("coordinates", new ParseGeoPoint(prefs.getFloat("buy_latitude", DEFAULT_LATITUDE), prefs.getFloat("buy_longitude", DEFAULT_LONGITUDE)));
        }
        listing.saveInBackground(new ListingSubmitCallback(this));
    }

    /**
     * The typed price, or null when it is not a number.
     */
    public Double getPrice() {
        try {
            return Double.valueOf(priceField.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The server knows categories by their English names. BuyListFragment holds the one
     * French-to-English table, and its translateCategory uses no fragment state.
     */
    public String englishCategory(String label) {
        return new BuyListFragment().translateCategory(label);
    }

    /**
     * Takes the more accurate of the last known network and GPS fixes and turns it into an
     * address with ReverseGeocodeTask, which stores it as the shared location.
     */
    public void autoLocate() {
        locatingDialog.show();
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        for (String provider : providers) {
            if (locationManager.isProviderEnabled(provider)) {
                Location fix = locationManager.getLastKnownLocation(provider);
                // A smaller accuracy value is a better fix.
                if (fix != null && (location == null || fix.getAccuracy() < location.getAccuracy())) {
                    location = fix;
                }
            }
        }

        if (location == null) {
            dismissLocating();
            AlertDialog.Builder builder = new AlertDialog.Builder(contentView.getContext());
            builder.setTitle(getActivity().getString(R.string.Auto_Locate_Failed));
            builder.setPositiveButton(getActivity().getString(R.string.Cancel), new DismissDialogClickListener(this));
            builder.setNegativeButton(getActivity().getString(R.string.Search), new OpenLocationClickListener(this));
            builder.show();
            return;
        }
        new ReverseGeocodeTask(this).execute(location);
    }

    /**
     * Ends an auto-locate attempt, whatever its outcome.
     */
    public void dismissLocating() {
        if (locatingDialog.isShowing()) {
            locatingDialog.dismiss();
        }
    }

    /**
     * listingId is the reply of "uploadListing", the new listing's id. Sends straight to
     * packageName when that app is installed, otherwise through the chooser.
     */
    public void shareListing(String listingId, String packageName) {
        String text = getActivity().getString(R.string.Listed_myLoomo) + ": " + newListing.get("title") + ". \n\nhttp://www.classifieds.example/listing.php?id=" + listingId;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        if (packageName.length() > 0 && getActivity().getPackageManager().getLaunchIntentForPackage(packageName) != null) {
            sendIntent.setPackage(packageName);
            startActivity(sendIntent);
        } else {
            startActivity(Intent.createChooser(sendIntent, getActivity().getString(R.string.Share_Using)));
        }
    }

    /**
     * position is the slot, 1 to 4. ThumbnailCallback decodes the photo and shows it there.
     */
    public void loadPicture(ParseFile file, int position) {
        file.getDataInBackground(new ThumbnailCallback(this, position));
    }

}
