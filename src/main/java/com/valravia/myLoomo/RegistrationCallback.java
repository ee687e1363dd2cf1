/*
 * Handles the reply of the registration cloud function for the alias step, reached through the
 * AliasClickListener that owns the alias fragment. Nothing happens once the fragment is detached.
 * Otherwise the loading dialog is closed first. A "Success" reply then links the push installation
 * to the current user, stores the registration in shared preferences and restarts the app from its
 * launch intent. Other replies and errors only show a long toast.
 */
package com.valravia.myLoomo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

class RegistrationCallback implements FunctionCallback<String>
{

    final AliasClickListener owner;

    RegistrationCallback(AliasClickListener owner)
    {
        this.owner = owner;
    }

    @SuppressLint("NewApi")
    public void handleResult(String result, ParseException e)
    {

        if (owner.aliasFragment.isAdded())
        {

            // The dialog is dismissed before the branches, so it closes whatever the outcome.
            owner.aliasFragment.loadingDialog.dismiss();

            if(e == null)
            {

                if (result.equals("Success"))
                {

                    // Installation linking is skipped when no user is signed in, but the
                    // preferences below are written either way.
                    if ( ParseUser.getCurrentUser() != null )
                    {

                        ParseInstallation pI = ParseInstallation.getCurrentInstallation();
                        pI.put("user", ParseUser.getCurrentUser());
                        // The ACL grants read and write on this installation record only to this
                        // user.
                        pI.setACL(new ParseACL(ParseUser.getCurrentUser()));
                        // Saved in the background without a callback, so a failure here does not
                        // stop the rest of the success path.
                        pI.saveInBackground();

                    }

                    //Save the registered user's details into the preferences.
                    SharedPreferences.Editor editor = owner.aliasFragment.prefs.edit();
                    editor.putString("phoneNumber", owner.aliasFragment.phoneNumber);
                    editor.putString("accessCode", owner.aliasFragment.accessCode);
                    // The phone number and access code come from fields on the alias fragment;
                    // registered_user 1 marks the device as registered.
                    editor.putInt("registered_user", 1);
                    editor.putString("userName", owner.aliasFragment.aliasField.getText().toString());
                    // commit writes synchronously, so the values are stored before the app
                    // restarts below.
                    editor.commit();

                    Intent i = owner.aliasFragment.getActivity().getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(owner.aliasFragment.getActivity().getBaseContext().getPackageName());
                    // NEW_TASK with CLEAR_TOP starts the launch activity in a new task and clears
                    // any activities above an existing instance of it.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    owner.aliasFragment.getActivity().finish();
                    owner.aliasFragment.startActivity(i);

                    owner.aliasFragment.getActivity().finish();

                    // mainActivity was set by RegisterButtonClickListener; finishing it closes the
                    // screen that registration was started from.
                    if (RegisterAliasFragment.mainActivity != null)
                        RegisterAliasFragment.mainActivity.finish();

                }

                else if (result.equals("Alias Taken"))
                {

                    Toast.makeText(owner.aliasFragment.getActivity(), owner.aliasFragment.getActivity().getString(R.string.usernameTaken), Toast.LENGTH_LONG).show();

                }

                else if (result.equals("No Alias"))
                {

                    Toast.makeText(owner.aliasFragment.getActivity(), owner.aliasFragment.getActivity().getString(R.string.usernameCharacters), Toast.LENGTH_LONG).show();

                }

                else
                {

                    Toast.makeText(owner.aliasFragment.getActivity(), owner.aliasFragment.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();

                }

            }

            else if (e.getCode() == ParseException.CONNECTION_FAILED)
            {

                Toast.makeText(owner.aliasFragment.getActivity(), owner.aliasFragment.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();

            }

            else
            {

                Toast.makeText(owner.aliasFragment.getActivity(), owner.aliasFragment.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();

            }

        }

    }

    /**
     * Routes the reply to handleResult.
     */
    @SuppressLint("NewApi") @Override
    public void done(String object, ParseException e) {
        handleResult(object,  e);
    }
}
