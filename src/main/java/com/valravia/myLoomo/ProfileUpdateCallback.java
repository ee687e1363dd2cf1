/*
 * Handles the reply of the cloud function that updates the store profile. When the exception is
 * null, the returned string decides the outcome. "Success" refreshes the cached current user and
 * switches the screen back to view mode, "Alias Taken" and "No Alias" show username toasts, and
 * any other text shows the generic error. Every branch dismisses the loading dialog, and
 * connection failures get their own message.
 */
package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class ProfileUpdateCallback implements FunctionCallback<String>
{

    final StoreProfileActivity activity;

    ProfileUpdateCallback( StoreProfileActivity activity)
    {
        this.activity = activity;
    }

    public void handleResult(String result, ParseException e)
    {

        if (activity != null)
        {

            if (e == null)
            {

                if (result.equals("Success"))
                {

                    // A background fetch with no callback updates the locally cached user without
                    // waiting for it.
                    ParseUser.getCurrentUser().fetchInBackground(null);
                    //Switch Mode
                    activity.nameInput.setEnabled(false);
                    activity.websiteInput.setEnabled(false);
                    activity.descriptionInput.setEnabled(false);
                    activity.phoneInput.setEnabled(false);
                    activity.emailInput.setEnabled(false);
                    activity.iconView.setClickable(false);
                    // Swaps the save action for edit so the menu matches the now read-only fields;
                    // menu must already be inflated or findItem throws.
                    activity.menu.findItem(R.id.action_save).setVisible(false);
                    activity.menu.findItem(R.id.action_edit).setVisible(true);
                    // isEditing false records view mode for the rest of the activity.
                    activity.isEditing = false;

                }

                else if (result.equals("Alias Taken"))
                {

                    Toast.makeText(activity, activity.getApplicationContext().getString(R.string.usernameTaken), Toast.LENGTH_SHORT).show();

                }

                else if (result.equals("No Alias"))
                {

                    Toast.makeText(activity, activity.getApplicationContext().getString(R.string.usernameCharacters), Toast.LENGTH_SHORT).show();

                }

                else
                {

                    Toast.makeText(activity, activity.getApplicationContext().getString(R.string.Generic_Error), Toast.LENGTH_SHORT).show();

                }

                // Dismissed after the toast for every reply string, unknown ones included.
                activity.loadingDialog.dismiss();
            }

            else if (e.getCode() == ParseException.CONNECTION_FAILED)
            {

                activity.loadingDialog.dismiss();

                Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();

            }

            else
            {

                activity.loadingDialog.dismiss();

                Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();

            }

        }

    }

    @Override
    public void done(String object, ParseException e) {
        handleResult(object,  e);
    }
}
