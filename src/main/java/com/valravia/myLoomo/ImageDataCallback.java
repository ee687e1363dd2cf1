/*
 * Receives the notification image bytes. On success, decoding moves to a new BitmapDecoder thread.
 * On failure the spinner stops, the image and text are hidden, and the error layout shows a
 * connection or generic message.
 */
package com.valravia.myLoomo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.GetDataCallback;
import com.parse.ParseException;

//Handle notification image
class ImageDataCallback implements GetDataCallback {
	final NotificationFragment fragment;
	
	//Constructor
	ImageDataCallback(NotificationFragment fragment) {
		this.fragment=fragment;
	}
	
	//Decode and display image
	@Override
	public void done(byte[] data, ParseException e) {
		//The fragment may have been detached while the image was loading
		if (!fragment.isAdded()) {
			// A detached fragment has no activity, so getActivity() below would return null.
			return;
		}
		if (e == null) {
			//Decode on separate thread
			Thread thread=new Thread(new BitmapDecoder(this, data));
			// The spinner keeps running; ImageUpdateRunnable stops it once the bitmap is shown.
			thread.start();
		} else if(e.getCode() == ParseException.CONNECTION_FAILED) {
        	//No connection
        	fragment.swipeRefresh.setRefreshing(false);
			// The connection and generic branches differ only in the string put into textView1.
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
