/*
 * Opens the message screen for a tapped conversation, passing the sender's object id and alias as
 * extras, and ignores taps while the list is refreshing.
 */
package com.valravia.myLoomo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.parse.ParseObject;

class ConversationClickListener implements AdapterView.OnItemClickListener{

	/*
		Member Variables
	 */

	final ConversationsFragment fragment;

	/*
		Constructor
	 */

	ConversationClickListener(ConversationsFragment fragment) {
		this.fragment = fragment;
	}

	/*
		Click Handler
	 */

	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// During a refresh ConversationsCallback can replace the conversations list, so a tap
		// position may not match the shown row; taps are ignored until the refresh ends.
		if(!fragment.swipeContainer.isRefreshing()) {
			//Create intent and arguments
			Intent intent = new Intent("com.valravia.myLoomo.MessageActivity");
			Bundle arguments = new Bundle();
			arguments.putString("id", ((ParseObject)fragment.conversations.get(position)).getParseUser("from").getObjectId());
            arguments.putString("alias",((ParseObject)fragment.conversations.get(position)).getParseUser("from").getString("alias"));
			intent.putExtras(arguments);

			//Start intent
			fragment.startActivity(intent);
		}
	}
}
