/*
 * Displays one notification fetched by the id in the host activity's intent extras.
 * loadNotification starts the spinner and queries Notifications; NotificationCallback,
 * ImageDataCallback, BitmapDecoder and ImageUpdateRunnable then write the fields declared here and
 * update its views. The view fields must be set before the first query, so onCreateView finds them
 * all before calling loadNotification.
 */
package com.valravia.myLoomo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

//Display notification
public class NotificationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	
	//Properties
	Bundle args;
	View rootView;
	RelativeLayout errorLayout;
	SwipeRefreshLayout swipeRefresh;
	TextView messageText;
	ImageView imageView;
	ParseObject notification;
	/**
	 * Written by the BitmapDecoder worker thread and read by ImageUpdateRunnable on the UI thread.
	 */
	Bitmap bitmap;
	
	//Load notification
	public void loadNotification() {
		swipeRefresh.setRefreshing(true);
		
		//Query
		ParseQuery<ParseObject> query=ParseQuery.getQuery("Notifications");
		// A swipe refresh repeats this full query, image included.
		query.getInBackground(args.getString("id"), new NotificationCallback(this));
	}
	
	//Load notification image
	public void loadImage(ParseFile parseFile) {
		parseFile.getDataInBackground(new ImageDataCallback(this));
	}

	//Start view
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        
        // Read from the activity's intent, not from fragment arguments; it must hold id and title.
        args=getActivity().getIntent().getExtras();
        
		swipeRefresh=(SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
		//Set refresh color
		swipeRefresh.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		swipeRefresh.setColorSchemeColors(getActivity().getResources().getColor(R.color.BLUE));
		swipeRefresh.setOnRefreshListener(this);
		
	    errorLayout=(RelativeLayout)rootView.findViewById(R.id.oops);
	    messageText=(TextView)rootView.findViewById(R.id.text);
        imageView=(ImageView)rootView.findViewById(R.id.icon);
        
        loadNotification();

        return rootView;
    }
    
	//Listen for swipe refresh
	@Override
	public void onRefresh() {
		loadNotification();
	}
	
	//Set title on load and resume
	@Override
	public void onResume() {
		// Shows the title from the extras; after a load, the callbacks replace it with the
		// notification's own title.
		super.onResume();
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(args.getString("title"));
	}
}
