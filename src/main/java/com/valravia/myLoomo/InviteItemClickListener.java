/*
 * Maps a tap in the invite dialog to a share target.
 */
package com.valravia.myLoomo;

import android.view.View;
import android.widget.AdapterView;

//Handle invite menu selection
class InviteItemClickListener implements AdapterView.OnItemClickListener {
	final MenuFragment fragment;
	
	//Constructor
	InviteItemClickListener(MenuFragment fragment) {
		this.fragment=fragment;
	}
	
	//Invite via the chosen app, or dismiss the menu
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
		// Positions follow the order of inviteTitles in showInviteDialog: rows 0 to 3 call
		// inviteVia with fixed package ids, and any later row closes the dialog.
		if (pos == 0) {
    		fragment.inviteVia("com.facebook.katana");
    	} else if (pos == 1) {
    		fragment.inviteVia("com.whatsapp");
    	} else if (pos==2) {
    		fragment.inviteVia("com.twitter.android");
    	} else if (pos ==3){
    		fragment.inviteVia("");
    	} else {
    		fragment.inviteDialog.cancel();
    	}
	}
}
