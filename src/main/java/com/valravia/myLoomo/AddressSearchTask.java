/*
 * Geocodes a typed place name off the main thread, then on the main thread turns the first match
 * into a comma-separated label. It saves that label with the match's coordinates under the "buy_"
 * preference keys and moves the activity's map camera to it. doInBackground only fills addresses
 * or error. onPostExecute reads both to choose between success, a network-error toast and a
 * not-found toast. The activity's loadingDialog is dismissed on each of those three paths.
 */
package com.valravia.myLoomo;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class AddressSearchTask extends AsyncTask<String, Void, Void> {
		
	final LocationActivity activity;
	SharedPreferences preferences;
	/**
	 * Starts as an empty list, so a lookup that throws leaves it empty and falls through to the
	 * error branches instead of being null.
	 */
	List<Address> addresses = new ArrayList<Address>();
	String subLocality = "Not Found";
	String locality = "Not Found";
	String adminArea = "Not Found";
	String countryName = "Not Found";
	String address = "";
	String query = "";
	IOException error = null;
	
	AddressSearchTask(LocationActivity mActivity) {
		this.activity = mActivity;
	}
	
	@Override
	protected Void doInBackground(String... location) {

		this.query = location[0];
		
		Geocoder geocoder = new Geocoder(activity.getApplicationContext());

		try {
			// Requests at most one match; only index 0 is ever read.
			addresses = geocoder.getFromLocationName(location[0], 1);
		} catch (IOException e) {
			e.printStackTrace();
			// Kept so onPostExecute can tell an IO failure from a query that simply matched
			// nothing.
			error = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void address) {
			
		if (addresses != null && addresses.size() > 0) {

			System.out.println(addresses.get(0).toString());
			subLocality = addresses.get(0).getSubLocality();
			locality = addresses.get(0).getLocality();
			adminArea = addresses.get(0).getAdminArea();
			countryName = addresses.get(0).getCountryName();
			// Parts go from smallest area to largest, and a part is skipped when null or equal to
			// a smaller part. Example: subLocality null, locality "Lyon", adminArea "Lyon",
			// country "France" gives "Lyon, France".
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

			preferences = activity.getSharedPreferences("myLoomo", Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("buy_location", this.address);
			// Coordinates are narrowed to float because SharedPreferences has no double setter.
			editor.putFloat("buy_latitude",
					(float) addresses.get(0).getLatitude());
			editor.putFloat("buy_longitude", (float) addresses
					.get(0).getLongitude());
			editor.commit();

			// Uses zoom level 6 and passes the built label along with the full-precision
			// coordinates.
			activity.moveCamera(addresses.get(0).getLatitude(), addresses
					.get(0).getLongitude(), 6,
					this.address);

			activity.loadingDialog.dismiss();

		} else {
			// A non-null error means the geocoder threw; otherwise it returned no match for the
			// query.
			if (error != null) {
				Context context = activity.getApplicationContext();
				CharSequence text = activity.getApplicationContext().getString(R.string.Internet_Error);
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				activity.loadingDialog.dismiss();
			} else {
				Context context = activity.getApplicationContext();
				CharSequence text = activity.getApplicationContext().getString(R.string.Auto_Locate_Failed);
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				activity.loadingDialog.dismiss();
			}
		}

		super.onPostExecute(address);
	}
	
}
