/*
 * Checks the alias typed into the registration fragment and, if it is long enough, sends it to the
 * Parse Cloud function setAlias, with RegistrationCallback receiving the result. The fragment's
 * aliasField, loadingDialog and values fields are shared state that is read and written here.
 */
package com.valravia.myLoomo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.parse.ParseCloud;

import java.util.HashMap;

class AliasClickListener implements View.OnClickListener  {

    /**
     * Submits the chosen alias
     */

    final RegisterAliasFragment aliasFragment;

    AliasClickListener(RegisterAliasFragment aliasFragment) {
        this.aliasFragment = aliasFragment;
    }


    @Override
    public void onClick(View v) {
        // Fewer than 5 characters, including an empty field, only shows a toast. For example
        // "abcd" is rejected and "abcde" passes, and spaces count toward the length.
        if(aliasFragment.aliasField.getText().toString().length()<5){
            Toast toast = Toast.makeText(aliasFragment.getActivity(), aliasFragment.getActivity().getString(R.string.usernameCharacters), Toast.LENGTH_LONG);
            toast.show();
        }else{
            //hide keyboard
            InputMethodManager imm = (InputMethodManager)aliasFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(aliasFragment.aliasField.getWindowToken(), 0);

            // The loading dialog is shown before the call starts. The values map is stored on the
            // fragment and replaces any earlier one.
            aliasFragment.loadingDialog.show();
            aliasFragment.values = new HashMap();
            aliasFragment.values.put("Alias", aliasFragment.aliasField.getText().toString());
            ParseCloud.callFunctionInBackground("setAlias", aliasFragment.values, new RegistrationCallback(this));
        }
    }
}
