/*
 * Reverse-geocodes a device location into a readable label for the buy list. onPreExecute builds
 * the Geocoder on the main thread and doInBackground fills addresses. onPostExecute shows the
 * label, saves it with the match's coordinates under the "buy_" keys, and reloads listings. With
 * no match it shows the network-error toast instead. Either way the loading dialog is dismissed
 * and location updates are stopped.
 */
package com.valravia.myLoomo;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class LocationGeocodeTask extends AsyncTask<Location, Void, Void> {
		
	final BuyListFragment fragment;
	List<Address> addresses = new ArrayList<Address>();
	String subLocality = "Not Found";
	String locality = "Not Found";
	String adminArea = "Not Found";
	String countryName = "Not Found";
	String address = "";
	Location location = null;
	/**
	 * Set in onPreExecute, which AsyncTask always runs before doInBackground uses it.
	 */
	Geocoder geocoder;
		
	LocationGeocodeTask(BuyListFragment mFragment) {
		this.fragment = mFragment;
	}

	@Override
	protected Void doInBackground(Location... loc) {

		this.location = loc[0];
		
		try {
			// An IOException leaves addresses as the initial empty list, so onPostExecute takes
			// the error-toast branch.
			addresses = geocoder.getFromLocation(loc[0].getLatitude(),
					loc[0].getLongitude(), 1);
		} catch (IOException e) {
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void address) {

		if (addresses != null && addresses.size() > 0) {
			subLocality = addresses.get(0).getSubLocality();
			locality = addresses.get(0).getLocality();
			adminArea = addresses.get(0).getAdminArea();
			countryName = addresses.get(0).getCountryName();

			// Same skipping rule as the address search. Example: "Soho", "London", "England",
			// "United Kingdom" gives "Soho, London, England, United Kingdom", while a null
			// subLocality just drops the first part.
			if (subLocality != null) {
				this.address += subLocality + ", ";
			}

			if (locality != null
					&& !locality.equals(subLocality)) {
				this.address += locality + ", ";
			}

			if (adminArea != null
					&& !adminArea.equals(locality)
					&& !adminArea.equals(subLocality)) {
				this.address += adminArea + ", ";
			}

			if (countryName != null) {
				this.address += countryName;
			}
					
			fragment.locationText.setText(this.address);

			SharedPreferences.Editor editor = fragment.prefs.edit();
			editor.putString("buy_location", this.address);
			// Saves the geocoded match's coordinates, not the raw device fix passed in.
			editor.putFloat("buy_latitude",
					(float) addresses.get(0).getLatitude());
			editor.putFloat("buy_longitude", (float) addresses
					.get(0).getLongitude());
			editor.commit();

			fragment.loadingDialog.dismiss();
			
			fragment.reloadListings();

		} else {
			fragment.loadingDialog.dismiss();
			Context context = fragment.getRootView()
					.getContext();
			CharSequence text = fragment.getActivity().getString(
					R.string.Internet_Error);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}

		// Runs after both branches, so location updates stop whether or not a label was found.
		fragment.stopLocationUpdates();
		
		super.onPostExecute(address);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Context context = fragment.getRootView()
				.getContext();
		geocoder = new Geocoder(context, Locale.getDefault());
	}
	
}
