/*
 * Confirms a report from the flag dialog: it shows the loading dialog and calls reportPosting with
 * the listing's objectID, and ReportCallback dismisses the dialog and shows the result.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

import com.parse.ParseCloud;

import java.util.HashMap;

class ReportClickListener implements DialogInterface.OnClickListener {
	final ListingDetailFragment fragment;
	
	ReportClickListener(ListingDetailFragment parent) {
		this.fragment = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.loadingDialog.show();
		fragment.requestParams = new HashMap();
		fragment.requestParams.put("PostingID", fragment.listingArgs.getString("objectID"));
		ParseCloud.callFunctionInBackground("reportPosting", fragment.requestParams, new ReportCallback(this));
	}
}
