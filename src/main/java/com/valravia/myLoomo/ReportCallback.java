package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class ReportCallback implements FunctionCallback<String> {
	final ReportClickListener parent;
	
	ReportCallback(ReportClickListener parent) {
		this.parent = parent;
	}
	
	/**
	 * Does nothing if the fragment is detached, leaving the dialog open. Three known server
	 * strings map to localized toasts, and anything else is shown verbatim. A connection failure
	 * gets the internet error, and other failures a generic
	 * one.
	 */
	public void onReportResult(String result, ParseException e) {
		if(parent.fragment.isAdded()) {
			parent.fragment.loadingDialog.dismiss();
			if (e == null) {
				if(result.equals("No User")) {
					Toast.makeText(parent.fragment.rootView.getContext(), parent.fragment.getActivity().getString(R.string.reRegisterAlert), Toast.LENGTH_LONG).show();
				} else if(result.equals("Issue Reported")) {
					Toast.makeText(parent.fragment.rootView.getContext(), parent.fragment.getActivity().getString(R.string.Listing_Reported), Toast.LENGTH_LONG).show();
				} else if(result.equals("This posting is currently under investigation")) {
					Toast.makeText(parent.fragment.rootView.getContext(), parent.fragment.getActivity().getString(R.string.Listing_Investigated), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(parent.fragment.rootView.getContext(), result, Toast.LENGTH_LONG).show();
				}
			} else {
				if (e.getCode() == ParseException.CONNECTION_FAILED) {
					Toast.makeText(parent.fragment.getRootView().getContext(), parent.fragment.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(parent.fragment.getRootView().getContext(), parent.fragment.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Routes the reply to onReportResult.
	 */
	@Override
	public void done(String result, ParseException e) {
		this.onReportResult(result, e);
	}
}
