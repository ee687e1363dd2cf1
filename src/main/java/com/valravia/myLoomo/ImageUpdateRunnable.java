/*
 * Runs on the UI thread after BitmapDecoder finishes, reaching the fragment through the decoder
 * and its callback. It hides the error layout, sets the action bar title from the notification,
 * shows the bitmap and stops the spinner.
 */
package com.valravia.myLoomo;

import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

//Display image
class ImageUpdateRunnable implements Runnable {
	final BitmapDecoder callback;
	
	//Constructor
	ImageUpdateRunnable(BitmapDecoder callback) {
		this.callback=callback;
	}
	
	//Display in notification view
	@Override
	public void run() {
		this.callback.callback.fragment.errorLayout.setVisibility(View.GONE);
		((ActionBarActivity)this.callback.callback.fragment.getActivity()).getSupportActionBar().setTitle(this.callback.callback.fragment.notification.getString("title"));
		this.callback.callback.fragment.imageView.setImageBitmap(this.callback.callback.fragment.bitmap);
		this.callback.callback.fragment.imageView.setVisibility(ImageView.VISIBLE);
		// With no message, the text view keeps whatever text and visibility it already had.
		if(this.callback.callback.fragment.notification.getString("message") != null) {
			this.callback.callback.fragment.messageText.setText(this.callback.callback.fragment.notification.getString("message"));
			this.callback.callback.fragment.messageText.setVisibility(TextView.VISIBLE);
		}
		this.callback.callback.fragment.swipeRefresh.setRefreshing(false);
	}
}
