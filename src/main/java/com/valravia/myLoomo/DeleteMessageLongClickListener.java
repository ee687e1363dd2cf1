/*
 * On a long press in the message list, asks for confirmation before deleting the message at that
 * row.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class DeleteMessageLongClickListener implements AdapterView.OnItemLongClickListener {

	final MessageActivity activity;
	
	DeleteMessageLongClickListener(MessageActivity mActivity) {
		this.activity = mActivity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		AlertDialog.Builder taskDialog = new AlertDialog.Builder(
				activity);
		taskDialog.setTitle(activity.getApplicationContext().getString(R.string.Delete) + "?");
		// The positive slot carries "No" and the negative slot carries "Yes". Only the Yes
		// listener receives the row position, so labels and listeners must stay paired this way.
		taskDialog.setPositiveButton(
				activity.getApplicationContext().getString(R.string.No),
				new CancelMessageDeleteListener(this));
		taskDialog.setNegativeButton(
				activity.getApplicationContext().getString(R.string.Yes),
				new DeleteMessageListener(this, position));
		taskDialog.show();

		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
	
}
