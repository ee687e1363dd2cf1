/*
 * Shows the logged-in user's store profile, read from ParseUser fields, and lets it be edited and
 * saved. The screen opens read-only. The edit menu item enables the fields and the logo picker,
 * and the save item checks the name and sends the fields to the "setStore" cloud function.
 * imageChanges records what to do with the logo: an image returned to onActivityResult is scaled
 * and rotated into newBitmap, and the mode switches to upload. isEditing, imageChanges and
 * newBitmap survive recreation through the state bundle and are restored in onCreate, and onResume
 * then turns editing back on.
 */
package com.valravia.myLoomo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class StoreProfileActivity extends ActionBarActivity {

    EditText nameInput;
    EditText phoneInput;
    EditText emailInput;
    EditText websiteInput;
    EditText descriptionInput;

    ImageView iconView;

    //Are we in View Mode or Edit Mode
    Boolean isEditing = false;

    int imageChanges = 0; //0 = Keep current logo, 1 = Upload new logo, 2 = Save without logo

    /**
     * Kept from onCreateOptionsMenu so enableEditing can swap the save and edit items. The menu
     * must exist before enableEditing runs.
     */
    Menu menu;

    AlertDialog.Builder dialogBuilder;
    AlertDialog loadingDialog;

    /**
     * save builds this map fresh on each call, with "Alias", "Phone", "EMail", "Website" and
     * "Description", plus "logo" in modes 0 and 1.
     */
    HashMap requestData;

    /**
     * newBitmap holds the picked image after scaling and rotation, and save compresses and uploads
     * it.
     */
    Bitmap originalBitmap, newBitmap;

    /**
     * Finds the file-system path behind a content URI by querying its DATA column and reading the
     * first row.
     */
    public String getImagePath(Uri uri, Activity activity) {

        // managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
        @SuppressWarnings("deprecation")
        Cursor cursor = activity.managedQuery(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        cursor.moveToFirst();

        return cursor.getString(column_index);

    }

    public void initViews() {

        nameInput = (EditText) findViewById(R.id.txtName);
        phoneInput = (EditText) findViewById(R.id.txtTel);
        emailInput = (EditText) findViewById(R.id.txtEMail);
        websiteInput = (EditText) findViewById(R.id.txtWebsite);
        descriptionInput = (EditText) findViewById(R.id.txtDescription);
        iconView = (ImageView) findViewById(R.id.imgIcon);

        nameInput.setText(ParseUser.getCurrentUser().getString("alias"));
        phoneInput.setText(ParseUser.getCurrentUser().getString("phone2"));
        emailInput.setText(ParseUser.getCurrentUser().getString("email"));
        websiteInput.setText(ParseUser.getCurrentUser().getString("website"));
        descriptionInput.setText(ParseUser.getCurrentUser().getString("description"));

    }

    public void loadLogo(ParseFile logoFile) {

        // The download runs in the background, and ProfilePhotoCallback receives the result along
        // with this activity.
        logoFile.getDataInBackground(new ProfilePhotoCallback(this));

    }

    public void saveProfile(HashMap data) {

        // ProfileUpdateCallback receives this activity and the outcome of the cloud call.
        ParseCloud.callFunctionInBackground("setStore", data, new ProfileUpdateCallback(this));

    }
    
    public void enableEditing() {

        isEditing = true;

        // Save and edit are swapped, so only the save action is offered while editing.
        menu.findItem(R.id.action_save).setVisible(true);
        menu.findItem(R.id.action_edit).setVisible(false);

        nameInput.setEnabled(true);
        phoneInput.setEnabled(true);
        emailInput.setEnabled(true);
        websiteInput.setEnabled(true);
        descriptionInput.setEnabled(true);

        // Tapping the logo goes to PhotoPickerClickListener, which receives this activity.
        iconView.setOnClickListener(new PhotoPickerClickListener(StoreProfileActivity.this));

    }
    
    public void save() {

        // Names shorter than five characters are refused with a toast, and nothing is sent. For
        // example, "Shop" (4) fails and "Shops" (5) passes.
        if(nameInput.getText().length() < 5) {

            Toast.makeText(StoreProfileActivity.this, getApplicationContext().getString(R.string.usernameCharacters), Toast.LENGTH_LONG).show();

        } else {

            loadingDialog.show();

            requestData = new HashMap();

            requestData.put("Alias", nameInput.getText().toString());
            requestData.put("Phone", phoneInput.getText().toString());
            requestData.put("EMail", emailInput.getText().toString());
            requestData.put("Website", websiteInput.getText().toString());
            requestData.put("Description", descriptionInput.getText().toString());

            // Mode 0 puts the user's current logo file back into the request and calls setStore
            // right away.
            if(imageChanges == 0) {

                requestData.put("logo", ParseUser.getCurrentUser().getParseFile("logo"));

                saveProfile(requestData);

            }
            else if(imageChanges == 1) {

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG at quality 70 out of 100.
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);

                //Create Parse File
                byte[] byteArray = stream.toByteArray();
                final ParseFile file = new ParseFile("logo.jpg", byteArray);

                // The new file goes into the request before it is uploaded. This branch does not
                // call saveProfile itself; ProfileSaveCallback receives this activity when the
                // upload ends.
                requestData.put("logo", file);

                //Upload Parse File
                file.saveInBackground(new ProfileSaveCallback(this));

            }
            else if(imageChanges == 2) {

                // Mode 2 sends no "logo" key at all.
                saveProfile(requestData);

            }

        }

    }

    public void createLoadingDialog() {

        //Loading Dialog
        dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();

        dialogBuilder.setView(inflater.inflate(R.layout.loading_dialog, null));
        dialogBuilder.setCancelable(false);

        loadingDialog = dialogBuilder.create();

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK) {

            // Request code 0 reads an image file named temp.jpg from the external storage root.
            // Code 1 reads the image behind the returned content URI.
            if(requestCode == 0) {

                //Find the temp image
                File sdCardDirectory = new File(Environment.getExternalStorageDirectory().toString());
                File[] files = sdCardDirectory.listFiles();

                // sdCardDirectory is reused to point at the matching file, and it stays the
                // directory if no file matches.
                for(File file : files) {

                    if(file.getName().equals("temp.jpg")) {

                        sdCardDirectory = file;
                        break;

                    }

                }

                try {

                    //Decode image size
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // This first pass reads only the width and height, so no pixels are allocated.
                    options.inJustDecodeBounds =  true;
                    BitmapFactory.decodeFile(sdCardDirectory.getAbsolutePath(), options);

                    // BitmapUtils picks the sample size from those bounds and a 400 by 400 target,
                    // and the second decode loads the reduced bitmap.
                    options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 400, 400);
                    options.inJustDecodeBounds = false;

                    Bitmap decodedBitmap = BitmapFactory.decodeFile(sdCardDirectory.getAbsolutePath(), options);

                    //Rotate Image using the EXIF orientation
                    ExifInterface rotationAngle = new ExifInterface(sdCardDirectory.getAbsolutePath());

                    // The EXIF orientation tag defaults to 0 when absent, and rotateBitmap applies
                    // it.
                    newBitmap = new BitmapUtils().rotateBitmap(decodedBitmap, rotationAngle.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

                    iconView.setImageBitmap(newBitmap);

                    // In this branch, upload mode is set only after decoding and rotation succeed.
                    // An exception leaves imageChanges and the temp file as they were.
                    imageChanges = 1;

                    // Removes the temp image once it is held in memory.
                    sdCardDirectory.delete();

                } catch(Exception e) {

                    e.printStackTrace();

                }

            } else if(requestCode == 1) {

                //Get the Real Path from the Content URI
                String selectedImagePath = getImagePath(data.getData(), StoreProfileActivity.this);

                //Decode image size
                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inJustDecodeBounds =  true;
                BitmapFactory.decodeFile(selectedImagePath, options);

                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 400, 400);
                options.inJustDecodeBounds = false;

                newBitmap = BitmapFactory.decodeFile(selectedImagePath, options);

                //Rotate Image
                try {

                    ExifInterface rotationAngle = new ExifInterface(selectedImagePath);

                    // If reading EXIF fails, the unrotated bitmap is kept and still shown.
                    newBitmap = new BitmapUtils().rotateBitmap(newBitmap, rotationAngle.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

                } catch (IOException exception) {

                    exception.printStackTrace();

                }

                iconView.setImageBitmap(newBitmap);

                imageChanges = 1;
                
            }
            
        }
        
    }
	
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.mystore_profile);

        //Action Bar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(ParseUser.getCurrentUser().getString("alias"));

        createLoadingDialog();

        initViews();

        // After recreation this restores the edit state and any picked image, and the logo is not
        // downloaded again.
        if(savedInstanceState != null) {

            isEditing = savedInstanceState.getBoolean("isEditing");

            imageChanges = savedInstanceState.getInt("imageChanges");

            newBitmap = savedInstanceState.getParcelable("newBitmap");
            iconView.setImageBitmap(newBitmap);


        }
        else {

            // Downloads the logo only when the user has one; otherwise the layout's own image
            // stays.
            if(ParseUser.getCurrentUser().getParseFile("logo") != null) {

                loadLogo(ParseUser.getCurrentUser().getParseFile("logo"));

            }

        }
    
    }

    @Override
    public boolean onCreateOptionsMenu(Menu targetMenu) {

        menu = targetMenu;

        getMenuInflater().inflate(R.menu.profile, menu);

        // The menu offers edit while viewing and save while editing. The null checks skip items
        // the inflated menu lacks.
        if(isEditing == false) {

            if(menu.findItem(R.id.action_save) != null) {

                menu.findItem(R.id.action_save).setVisible(false);

            }

        } else {

            if(menu.findItem(R.id.action_edit) != null) {

                menu.findItem(R.id.action_edit).setVisible(false);

            }

        }

        return super.onCreateOptionsMenu(menu);
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnCheck = true;
        
        switch (item.getItemId()) {

            case R.id.action_edit: {

                enableEditing();

                break;

            }

            case R.id.action_save: {

                save();

                break;

            }

            case android.R.id.home: {

                super.onBackPressed();

                break;

            }

            default:
                returnCheck = super.onOptionsItemSelected(item);

        }

        return returnCheck;
        
    }

    @Override
    protected void onResume() {

        super.onResume();
        
        // onCreate restores isEditing but does not enable the fields, so this turns them and the
        // logo click back on after recreation.
        if(isEditing == true) {

            nameInput.setEnabled(true);
            phoneInput.setEnabled(true);
            emailInput.setEnabled(true);
            websiteInput.setEnabled(true);
            descriptionInput.setEnabled(true);

            iconView.setOnClickListener(new ProfilePhotoClickListener(this));

        }
        
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("isEditing", isEditing);
        savedInstanceState.putInt("imageChanges", imageChanges);
        // Stored as a Parcelable so onCreate can show the picked image again.
        savedInstanceState.putParcelable("newBitmap", newBitmap);

    }

}
