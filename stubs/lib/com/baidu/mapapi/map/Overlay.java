// Plain stand-in for the Baidu map SDK (service not rebuilt): something shown on the map until
// it is removed.
package com.baidu.mapapi.map;

public abstract class Overlay {
    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
