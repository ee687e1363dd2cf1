/*
 * Starts an access-code request: it shows the loading dialog, builds the full phone number and
 * calls the requestAccessCode cloud function with RequestAccessCodeCallback as the handler.
 */
package com.valravia.myLoomo;

import android.view.View;

import com.parse.ParseCloud;

import java.util.HashMap;

class RequestAccessCodeClickListener implements View.OnClickListener{

    final RegistrationActivity activity;

    RequestAccessCodeClickListener(RegistrationActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.loadingDialog.show();
        //Prefix the entered phone number with the selected country code.
        activity.fullPhoneNumber = String.format("+%s%s", activity.dialingCodes[activity.countrySpinner.getSelectedItemPosition()], activity.phoneNumberInput.getText().toString());
        activity.params = new HashMap<String, Object>();
        activity.params.put("PhoneNumber", activity.fullPhoneNumber);

        ParseCloud.callFunctionInBackground("requestAccessCode", activity.params, new RequestAccessCodeCallback(this));
    }
}
