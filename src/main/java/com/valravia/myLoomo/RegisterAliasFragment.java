/*
 * Fragment for the alias step of registration. On first creation it reads the phone number and
 * access code from its arguments; after recreation it reads them from saved state. It inflates the
 * alias form and gives the start button an AliasClickListener. A non-cancelable loading dialog is
 * built up front, and onSaveInstanceState writes the same two keys back so that a recreated
 * fragment finds them.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;

public class RegisterAliasFragment extends Fragment {

    EditText aliasField;
    static MainActivity mainActivity;
    static Context appContext;
    SharedPreferences prefs;
    String phoneNumber;
    String accessCode;
    HashMap values;
    AlertDialog loadingDialog;
    AlertDialog.Builder loadingDialogBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.regis_alias, container, false);
        // Built on every view creation from the current activity, so a recreated view gets a fresh
        // dialog.
        createLoadingDialog();
        // No saved state means first creation, so the values come from the arguments; getArguments
        // must then be non-null or this throws.
        if(savedInstanceState == null) {
            phoneNumber = getArguments().getString("userPhNumber");
            accessCode = getArguments().getString("AccessCode");
        }else{
            phoneNumber = savedInstanceState.getString("userPhNumber");
            accessCode = savedInstanceState.getString("AccessCode");
        }
        Button startButton = (Button) rootView.findViewById(R.id.btnRegStart);
        aliasField = (EditText) rootView.findViewById(R.id.txtAlias);
        // Private preferences file named myLoomo, open only to this app.
        prefs = getActivity().getSharedPreferences("myLoomo", Context.MODE_PRIVATE);
        startButton.setOnClickListener(new AliasClickListener(this));
        return rootView;
    }

    /**
     * Calls getActivity, so it works only while the fragment is attached; the loading_dialog
     * layout is inflated without a parent.
     */
    public void createLoadingDialog(){
        loadingDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        loadingDialogBuilder.setView(inflater.inflate(R.layout.loading_dialog, null));
        loadingDialogBuilder.setCancelable(false);
        loadingDialog = loadingDialogBuilder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putString("userPhNumber", phoneNumber);
        savedInstanceState.putString("AccessCode", accessCode);

    }

}
