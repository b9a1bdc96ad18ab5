package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): the picture of a
 * marker or an info window, kept as the view it was made from (none for a drawable resource).
 */
public class BitmapDescriptor {
    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    View getView() {
        return view;
    }
}
