/*
 * Turns a Location into a readable address off the main thread. doInBackground passes the work to
 * geocode, which asks Geocoder for at most one address. onPostExecute passes the result to
 * onGeocodeResult, which closes the locating dialog and joins the address parts. It then saves the
 * text and coordinates to the fragment's preferences and shows the text, or shows an error toast
 * when no address came back.
 */
package com.valravia.myLoomo;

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

class ReverseGeocodeTask extends AsyncTask<Location, Void, Void> {

    final PostAdFragment owner;
    /**
     * Replaced by the Geocoder result; it stays empty if the lookup throws, which leads to the
     * error toast.
     */
    List addresses = new ArrayList();
    /**
     * Placeholders that are overwritten from the first address; any part the address lacks becomes
     * null and is left out of fullAddress.
     */
    String subLocality = "Not Found";
    String locality = "Not Found";
    String adminArea = "Not Found";
    String countryName = "Not Found";
    String fullAddress = "";
    Location location = null;

    ReverseGeocodeTask(PostAdFragment owner){
        this.owner = owner;
    }

    protected Void geocode(Location... location) {
        // Set the Location variable
        this.location = location[0];
        System.out.println(location[0].getLatitude() + ":lat long:" + location[0].getLongitude());
        Geocoder geoCoder = new Geocoder(owner.getActivity().getBaseContext(), Locale.getDefault());
        try {
            // Runs on the worker thread; an IOException is only printed, which leaves addresses
            // empty.
            addresses = geoCoder.getFromLocation(location[0].getLatitude() , location[0].getLongitude(), 1);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    protected void onGeocodeResult(Void result) {
        owner.locatingDialog.dismiss();
        if (addresses != null && addresses.size() > 0) {
            subLocality = ((Address) addresses.get(0)).getSubLocality();
            locality = ((Address) addresses.get(0)).getLocality();
            adminArea = ((Address) addresses.get(0)).getAdminArea();
            countryName = ((Address) addresses.get(0)).getCountryName();

            if (subLocality != null) {
                fullAddress = subLocality + ", ";
            }
            // A part equal to an earlier part is skipped: sub-locality Springfield, locality
            // Springfield, admin area Illinois and country United States give Springfield,
            // Illinois, United States.
            if (locality != null && !locality.equals(subLocality)) {
                fullAddress += locality + ", ";
            }
            if (adminArea != null && !adminArea.equals(locality) && !adminArea.equals(subLocality)) {
                fullAddress += adminArea + ", ";
            }
            if (countryName != null) {
                fullAddress += countryName;
            }
            // Coordinates saved are those of the found address, not of the input location,
            // narrowed to float; commit writes them synchronously.
            SharedPreferences.Editor editor = owner.prefs.edit();
            editor.putString("buy_location", fullAddress);
            editor.putFloat("buy_latitude", (float) ((Address) addresses.get(0)).getLatitude());
            editor.putFloat("buy_longitude", (float) ((Address) addresses.get(0)).getLongitude());
            editor.commit();
            owner.locationText.setText(fullAddress);
        } else {
            Toast.makeText(owner.contentView.getContext(), owner.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
        }
        // Reached on both branches, after the locating dialog has been dismissed.
        owner.dismissLocating();
        // The base onPostExecute is called here rather than in the override below, where it would
        // do nothing more.
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Location... locations) {
        return geocode(locations);
    }

    @Override
    protected void onPostExecute(Void result) {
        onGeocodeResult(result);
    }
}
