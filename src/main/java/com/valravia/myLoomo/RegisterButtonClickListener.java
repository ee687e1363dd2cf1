/*
 * Starts the registration screen through an intent action string. First it stores the hosting
 * activity in two static fields of RegisterAliasFragment, which RegistrationCallback later uses to
 * finish this activity.
 */
package com.valravia.myLoomo;

import android.content.Intent;
import android.view.View;

class RegisterButtonClickListener implements View.OnClickListener
{

    final RegisterPromptFragment fragment;

    RegisterButtonClickListener( RegisterPromptFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {

        RegisterAliasFragment.appContext = fragment.getActivity();
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException.
        RegisterAliasFragment.mainActivity = (MainActivity)fragment.getActivity();
        Intent intent = new Intent("com.valravia.myLoomo.RegistrationActivity");
        fragment.startActivity(intent);

    }

}
