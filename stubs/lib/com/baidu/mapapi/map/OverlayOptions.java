// Plain stand-in for the Baidu map SDK (service not rebuilt): what BaiduMap.addOverlay adds.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create(BaiduMap map);
}
