// Stand-in for the Baidu map SDK (a map renderer): a FrameLayout holding a plain map surface (child 0) and the logo (child 1).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
    private BaiduMap map;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        TextView surface = new TextView(context);
        surface.setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE4));
        surface.setTextColor(Color.GRAY);
        surface.setGravity(Gravity.CENTER);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("Baidu");
        logo.setTextColor(Color.DKGRAY);
        logo.setPadding(8, 4, 8, 4);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        map = new BaiduMap(surface);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** This stand-in draws no scale bar, so there is nothing to show or hide. */
    public void showScaleControl(boolean show) {
    }

    /** This stand-in draws no zoom buttons, so there is nothing to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /** Nothing renders in the background, so there is nothing to pause. */
    public void onPause() {
    }

    /** Nothing renders in the background, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing native is held, so there is nothing to release. */
    public void onDestroy() {
    }
}
