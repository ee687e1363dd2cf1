/*
 * Receives the result of the getConversations cloud function and updates the fragment's shared
 * list state. On success it stores the list, resets the icon cache and row maps, and builds the
 * adapter through populateList. It then starts the icon chain at index 0; icons load one after
 * another, each finished load starting the next. On an empty result or an error it stops the
 * refresh spinner and shows the empty view with a message for that case.
 */
package com.valravia.myLoomo;

import android.view.View;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ConversationsCallback implements FunctionCallback<List<ParseObject>> {

    /*
        Member Variables
     */

    final ConversationsFragment owner;

    /*
        Constructor
     */

    ConversationsCallback(ConversationsFragment owner) {
        this.owner = owner;
    }

    /*
        Callback Handler
     */

    public void handleConversations(List conversations, ParseException e) {

        //Safety check
        if (!owner.isAdded()) {
            // The fragment may have been detached while the call was in flight, and getActivity
            // and its views cannot be used then.
            return;
        }

        if (e == null) { //Successful callback

            // Stored first because populateList and loadIcon both read the list from the fragment.
            owner.conversations = conversations;

            if (conversations.size() > 0){ //If there are conversations

                //Load conversations
                owner.emptyView.setVisibility(View.GONE);
                // A fresh cache and item list on every load, so rows and icons from an earlier
                // load are dropped rather than appended to.
                owner.bitmapCache = new HashMap();
                owner.items = new ArrayList();
                owner.populateList();

                //First icon
                owner.loadIcon(((ParseObject) conversations.get(0)).getParseUser("from").getParseFile("logo"), 0);

            }
            else { //If there are no conversations

                // Clearing the adapter removes rows left from an earlier load, for example after
                // the last conversation is deleted.
                owner.listView.setAdapter(null);
                owner.swipeContainer.setRefreshing(false);
                ((TextView)owner.rootView.findViewById(R.id.textView1)).setText(owner.getActivity().getString(R.string.noConversations));
                owner.emptyView.setVisibility(View.VISIBLE);
            }
        }

        else { //Error in call

            // Both error paths stop the spinner and show a swipe-to-retry message.
            if (e.getCode() == ParseException.CONNECTION_FAILED) { //Network connection error

                //Inform user
                owner.swipeContainer.setRefreshing(false);
                ((TextView)owner.rootView.findViewById(R.id.textView1)).setText(owner.getActivity().getString(R.string.Internet_Error_Swipe));
                owner.emptyView.setVisibility(View.VISIBLE);

            } else { //Something went wrong

                //Inform user
                owner.swipeContainer.setRefreshing(false);
                ((TextView)owner.rootView.findViewById(R.id.textView1)).setText(owner.getActivity().getString(R.string.Generic_Error_Swipe));
                owner.emptyView.setVisibility(View.VISIBLE);

            }
        }
    }

    /*
		ParseException version of FunctionCallback
	 */

    @Override
    public void done(List<ParseObject> conversations, ParseException e) {
        handleConversations(conversations,e);
    }
}
