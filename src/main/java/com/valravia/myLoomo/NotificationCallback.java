/*
 * Handles the query for one notification while the fragment is still attached. On success it
 * stores the object in the fragment; with an image file it hands off to loadImage, otherwise it
 * shows the title and message at once. On failure it stops the spinner, hides the image and text,
 * and shows the error layout with a connection or generic message.
 */
package com.valravia.myLoomo;

import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

//Notification query callback
class NotificationCallback implements GetCallback<ParseObject> {
	final NotificationFragment fragment;
	
	//Constructor
	NotificationCallback(NotificationFragment fragment) {
		this.fragment=fragment;
	}
	
	//Parse notification. If image exists load it, else just display text
	@Override
	public void done(ParseObject object, ParseException e) {
		// A detached fragment has no activity, so the whole result is dropped.
		if (fragment.isAdded()) {
			if(e == null) {
				fragment.notification=object;
				// In the image path the spinner keeps running until ImageUpdateRunnable or an
				// ImageDataCallback error stops it.
				if(fragment.notification.getParseFile("image") != null) {
					//Load image
					fragment.loadImage(fragment.notification.getParseFile("image"));
				} else {
					//Display text
					fragment.errorLayout.setVisibility(View.GONE);
					((ActionBarActivity)fragment.getActivity()).getSupportActionBar().setTitle(fragment.notification.getString("title"));
					fragment.messageText.setText(fragment.notification.getString("message"));
					fragment.messageText.setVisibility(TextView.VISIBLE);
					// Stopped here because no further loading follows in the text-only path.
					fragment.swipeRefresh.setRefreshing(false);
				}
	        } else if(e.getCode() == ParseException.CONNECTION_FAILED) {
	        	//No connection
	        	fragment.swipeRefresh.setRefreshing(false);
				TextView txtTitle=(TextView)fragment.rootView.findViewById(R.id.textView1);
	        	txtTitle.setText(fragment.getActivity().getString(R.string.Internet_Error_Swipe));
	        	fragment.imageView.setVisibility(ImageView.GONE);
	        	fragment.messageText.setVisibility(TextView.GONE);
	        	fragment.errorLayout.setVisibility(View.VISIBLE);
	        } else {
	        	//Generic
	        	fragment.swipeRefresh.setRefreshing(false);
				TextView txtTitle=(TextView)fragment.rootView.findViewById(R.id.textView1);
	        	txtTitle.setText(fragment.getActivity().getString(R.string.Generic_Error_Swipe));
	        	fragment.imageView.setVisibility(ImageView.GONE);
	        	fragment.messageText.setVisibility(TextView.GONE);
	        	fragment.errorLayout.setVisibility(View.VISIBLE);
	        }
		}
	}
}
