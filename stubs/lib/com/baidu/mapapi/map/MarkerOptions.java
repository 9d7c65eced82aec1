// Plain stand-in for the Baidu map SDK (service not rebuilt): a marker to add with
// BaiduMap.addOverlay; nothing is drawn, so its position and image are not kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    @Override
    Overlay create(BaiduMap map) {
        return new Marker(map);
    }
}
