// Stand-in for the maps library's marker options: position and title.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    public LatLng position;
    public String title;

    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }
}
