package com.valravia.myLoomo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Shows one photo of a listing full screen. The arguments hold "images", the listing's bitmaps
 * keyed by position 1 to 4, and "position", the one to show first. A horizontal swipe moves to
 * the next or previous photo.
 */
public class ImageViewerFragment extends Fragment implements SwipeNavigationHost, View.OnTouchListener {
	// The listing this viewer was opened from; null when the fragment is recreated.
	ListingDetailFragment detailFragment;
	HashMap images;
	int position;
	ImageView imageView;
	GestureDetector gestureDetector;
	
	public ImageViewerFragment() {
		
	}
	
	public ImageViewerFragment(ListingDetailFragment detailFragment) {
		this.detailFragment = detailFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bitmaps cannot be written into saved state, so "images" is taken out of the arguments,
		// and the instance is kept across rotation to keep them.
		setRetainInstance(true);
		images = (HashMap) getArguments().getSerializable("images");
		getArguments().remove("images");
		position = getArguments().getInt("position", 1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.image_viewer, container, false);
		imageView = (ImageView) rootView.findViewById(R.id.imgViewer);
		gestureDetector = new GestureDetector(getActivity(), new SwipeGestureListener(this));
		imageView.setOnTouchListener(this);
		showImage();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Recreated after the process was stopped, there are no photos left to show.
		if (images == null) {
			getActivity().getSupportFragmentManager().popBackStack();
			return;
		}
		((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("Image");
	}
	
	public void showImage() {
		if (images != null) {
			imageView.setImageBitmap((Bitmap) images.get(position));
		}
	}
	
	/**
	 * Moves to the nearest photo in direction (1 or -1) that has been downloaded; at either end
	 * it stays put.
	 */
	public void step(int direction) {
		if (images == null) {
			return;
		}
		for (int next = position + direction; next >= 1 && next <= 4; next += direction) {
			if (images.get(next) != null) {
				position = next;
				// Kept in the arguments so a recreated view shows the same photo.
				getArguments().putInt("position", position);
				showImage();
				return;
			}
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public void onSwipeLeft() {
		step(1);
	}
	
	@Override
	public void onSwipeRight() {
		step(-1);
	}
	
	// Vertical swipes do nothing; Back returns to the listing.
	@Override
	public void onSwipeUp() {
	}
	
	@Override
	public void onSwipeDown() {
	}
	
}
