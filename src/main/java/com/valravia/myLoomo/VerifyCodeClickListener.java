/*
 * Submits the typed access code: it shows the loading dialog, puts the stored phone number, the
 * typed code and a short device code into a map on the fragment, and calls "newVerifyAccessCode"
 * with AccessCodeCallback taking the reply.
 */
package com.valravia.myLoomo;

import android.provider.Settings;
import android.view.View;

import com.parse.ParseCloud;

import java.util.HashMap;

class VerifyCodeClickListener implements View.OnClickListener {
    AccessCodeFragment fragment;

    VerifyCodeClickListener(AccessCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadingDialog.show();

        // Grab the Android ID
        fragment.deviceCode = Settings.Secure.getString(fragment.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device code is at most six characters; a 16-character ID keeps only its first 6.
        if (fragment.deviceCode.length() > 6) {
            fragment.deviceCode = fragment.deviceCode.substring(0,6);
        }

        fragment.values = new HashMap<String,Object>();
        fragment.values.put("PhoneNumber", fragment.phoneNumber);
        fragment.accessCode = fragment.accessCodeField.getText().toString();
        fragment.values.put("AccessCode", fragment.accessCode);
        fragment.values.put("Code", fragment.deviceCode);
        ParseCloud.callFunctionInBackground("newVerifyAccessCode", fragment.values, new AccessCodeCallback(this));
    }
}
