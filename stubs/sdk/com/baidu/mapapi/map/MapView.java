package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the Baidu map SDK's MapView (not served by any registry): a view holding a plain map
 * surface (child 0) and the logo (child 1); the info window's view is shown on top of them. The map
 * state is its BaiduMap.
 */
public class MapView extends FrameLayout {
    private BaiduMap map;
    private View infoView;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View surface = new View(context);
        surface.setBackgroundColor(0xFFF2EFE9);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView logo = new ImageView(context);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no scale or zoom controls, so there is nothing to show or hide. */
    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    /** Nothing draws in the background in the stand-in, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing draws in the background in the stand-in, so there is nothing to pause. */
    public void onPause() {
    }

    /** 释放地图：清除覆盖物和信息窗 */
    public void onDestroy() {
        map.clear();
    }

    /** Shows the window's view centred above the map centre (null: removes the shown one). */
    void showInfoView(final InfoWindow window) {
        if (infoView != null) {
            removeView(infoView);
            infoView = null;
        }
        if (window == null || window.getView() == null) {
            return;
        }
        infoView = window.getView();
        if (infoView.getParent() != null) {
            ((ViewGroup) infoView.getParent()).removeView(infoView);
        }
        infoView.setTranslationY(window.getYOffset());
        if (window.getListener() != null) {
            infoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.getListener().onInfoWindowClick();
                }
            });
        }
        addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }
}
