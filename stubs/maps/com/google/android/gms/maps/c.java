// Stand-in for the maps library's map: it keeps the camera and the markers and shows them as text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class c {
    TextView view;
    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public a_2 camera;

    public void b() {
        markers.clear();
        show();
    }

    public void a(a_2 update) {
        camera = update;
    }

    public void a(MarkerOptions options) {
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
