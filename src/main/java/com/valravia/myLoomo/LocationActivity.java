/*
 * Shows a map in R.id.map_container above a search field and two buttons whose click listeners
 * receive this activity. moveCamera centres the map on a coordinate at a given zoom and leaves one
 * titled marker there. createLoadingDialog builds a dialog from R.layout.loading_dialog without
 * showing it, and goBack and the home/up item both go back.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationActivity extends ActionBarActivity {

	GoogleMap map;
	Fragment mapFragment;
	EditText searchText;
	Button setButton;
	Button doneButton;
	AlertDialog.Builder dialogBuilder;
	AlertDialog loadingDialog;
	
	/**
	 * Fetches the map from the fragment on every call and stores it in map; clear() removes
	 * earlier markers so only the new one stays. Example: moveCamera(48.2, 16.4, 12f, "Here")
	 * centres on that point at zoom 12 with a marker titled Here.
	 */
	final void moveCamera(double lat, double lon, float zoom, String message){
		
	    map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_container)).getMap();
		map.clear();
		LatLng location = new LatLng(lat, lon);
		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(location, zoom);
	    map.moveCamera(cu);
	    
	    MarkerOptions options = new MarkerOptions().position(location).title(message);
		map.addMarker(options);
	}
	
	public void goBack(){
		super.onBackPressed();
	}
	
	public void createLoadingDialog(){
		
		dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();
        dialogBuilder.setView(inflater.inflate(R.layout.loading_dialog, null));	
		loadingDialog = dialogBuilder.create();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		createLoadingDialog();
		setContentView(R.layout.map_page);
		
		FragmentManager fm = getSupportFragmentManager();
		mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
			
		// After recreation the fragment manager already holds the map fragment, so a new one is
		// added only when none is found, which avoids a second map in the container.
		if(mapFragment == null){
			mapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.map_container, mapFragment).commit();	
		}
			
		// Shows the home/up affordance that onOptionsItemSelected handles through
		// android.R.id.home.
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getApplicationContext().getString(R.string.Set_Location));
		
		searchText = (EditText)findViewById(R.id.txtLocationSearch);
		
		setButton = (Button)findViewById(R.id.btnLocSet);
		setButton.setOnClickListener(new SearchClickListener(this));
		
		doneButton = (Button)findViewById(R.id.btnLocDone);
		doneButton.setOnClickListener(new UseCurrentLocationListener(this));
		
		//tint the search icon white
		ColorFilter filter = new LightingColorFilter(Color.parseColor("#FFFFFF"),Color.parseColor("#FFFFFF"));
		Drawable searchIcon = getResources().getDrawable(R.drawable.search);		
		searchIcon.setColorFilter(filter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)	{
		boolean result = false;
		
		// The up item acts like the back key; any other item goes to the superclass, and its
		// return value is passed on.
		switch (item.getItemId()){		
			case android.R.id.home:
				super.onBackPressed();
				result = true;
				break;	
			default: 
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}	
}
