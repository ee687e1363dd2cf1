/*
 * Holds the four text views of one chat row, filled by MessageAdapter.
 */
package com.valravia.myLoomo;

import android.widget.TextView;

//Message bubble
class ViewHolder {
	
	//Properties
	TextView recipientText;
	TextView senderText;
	TextView recipientTimeText;
	TextView senderTimeText;
}
