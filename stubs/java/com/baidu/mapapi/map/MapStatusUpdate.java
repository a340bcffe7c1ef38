// Stand-in for the Baidu map SDK (a map renderer): a change of the map's status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng target;

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    /** The status after this change: a whole new status (keeping the old centre if it has none), or a new centre. */
    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status.target != null ? status : new MapStatus(current.target, status.zoom);
        }
        return new MapStatus(target, current.zoom);
    }
}
