/*
 * Click handler for the remove-favourite dialog's No button. Its body is empty, and the dialog
 * closes through the normal AlertDialog button behaviour.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{

	final SellerItemLongClickListener owner;
	
	CancelDialogListener(SellerItemLongClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
