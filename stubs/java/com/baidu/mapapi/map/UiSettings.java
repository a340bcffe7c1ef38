// Stand-in for the Baidu map SDK (a map renderer): which touch gestures the map takes.
package com.baidu.mapapi.map;

public class UiSettings {
    /** The plain map surface of this stand-in takes no gestures either way. */
    public void setAllGesturesEnabled(boolean enabled) {
    }
}
