/*
 * Opens a three-button dialog when the location label is tapped. Auto Locate runs detection on the
 * fragment, Search opens the location screen, and Cancel just closes. Each button handler receives
 * this listener and reaches the fragment through its owner field.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.view.View;

// Listener for when user clicks on the location tab
class LocationPickerListener implements View.OnClickListener {
	final BuyListFragment owner;
	
	LocationPickerListener(BuyListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.getRootView().getContext());
		builder.setTitle(owner.getActivity().getString(R.string.Set_Location));
		builder.setNegativeButton(owner.getActivity().getString(R.string.Auto_Locate), new AutoLocateListener(this));
		builder.setPositiveButton(owner.getActivity().getString(R.string.Cancel), new DismissDialogListener(this));
		builder.setNeutralButton(owner.getActivity().getString(R.string.Search), new OpenSearchListener(this));
		builder.create().show();
	}
}
