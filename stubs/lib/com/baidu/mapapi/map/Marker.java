// Plain stand-in for the Baidu map SDK (service not rebuilt): a marker on the map.
package com.baidu.mapapi.map;


public final class Marker extends Overlay {
    Marker(BaiduMap map) {
        super(map);
    }
}
