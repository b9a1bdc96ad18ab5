package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): the picture of a
 * marker or an info window, kept as the drawable resource or the view it was made from.
 */
public class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    View getView() {
        return view;
    }
}
