// Stand-in for the maps library's map: it keeps the camera and the markers and shows them as text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    TextView view;
    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public CameraUpdate camera;

    public void clear() {
        markers.clear();
        show();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /**
     * Unlike the library, which returns a Marker, this returns nothing.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        show();
    }

    void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : markers) {
            text.append(marker.title).append('\n').append(marker.position).append('\n');
        }
        view.setText(text);
    }
}
