// Stand-in for the Baidu map SDK (a map renderer): the map of a MapView; it keeps its status and shows it as text.
package com.baidu.mapapi.map;

import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class BaiduMap {
    private final TextView surface;
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(39.9042, 116.4074), 12);

    BaiduMap(TextView surface) {
        this.surface = surface;
        show();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        show();
    }

    /** There is no drawing to animate; the new status takes effect at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Removes all overlays; none can be added in this stand-in, so the map stays as it is. */
    public void clear() {
    }

    private void show() {
        surface.setText(String.format(Locale.US, "%.5f, %.5f\nzoom %.0f",
                status.target.latitude, status.target.longitude, status.zoom));
    }
}
