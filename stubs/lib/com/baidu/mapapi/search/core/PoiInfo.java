// Plain stand-in for the Baidu map SDK (service not rebuilt): a place of interest as a place
// search returns it.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String uid;
    public LatLng location;
}
