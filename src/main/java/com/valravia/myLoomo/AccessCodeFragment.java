/*
 * Shows an access-code entry screen with a code field and a next button, and keeps the phone
 * number passed in its arguments across state saves. It also prepares a loading dialog that cannot
 * be cancelled. The button's click handler gets this fragment, so it can read accessCodeField,
 * phoneNumber and loadingDialog from the fields set here.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;

public class AccessCodeFragment extends Fragment {

	FragmentManager     fragmentManager;
	Fragment 			pendingFragment;
	FragmentTransaction pendingTransaction;
	HashMap<String, Object> values;
	String phoneNumber;
	AlertDialog.Builder dialogBuilder;
	AlertDialog loadingDialog;
	String deviceCode,accessCode;	
	EditText accessCodeField;

	/**
	 * Builds the dialog from the loading_dialog layout but does not show it. Because
	 * setCancelable(false) stops Back and outside taps from closing it, whatever shows it must
	 * also dismiss it. Needs an attached activity.
	 */
	public void createLoadingDialog(){

		this.dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();			
		dialogBuilder.setView(inflater.inflate(R.layout.loading_dialog, null));
		this.dialogBuilder.setCancelable(false);
		this.loadingDialog = this.dialogBuilder.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the access code layout
		View rootView = inflater.inflate(R.layout.regis_access_code, container, false);
		// On first creation the number comes from the arguments, which must then be set. After
		// recreation it comes from the key written in onSaveInstanceState.
		if(savedInstanceState == null) {		
			phoneNumber = getArguments().getString("userPhNumber");
		}
		else{
			phoneNumber = savedInstanceState.getString("userPhNumber");
		}
		// Runs before the listener is attached, so loadingDialog is already set when a click can
		// arrive.
		createLoadingDialog();
		Button verify = (Button)rootView.findViewById(R.id.btnAccessCodeNext);
		accessCodeField = (EditText)rootView.findViewById(R.id.txtAccessCode);
		verify.setOnClickListener(new VerifyCodeClickListener(this));
		return rootView;	
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		// Uses the same key that onCreateView reads, so the number survives recreation.
		savedInstanceState.putString("userPhNumber", phoneNumber);
	}
}
