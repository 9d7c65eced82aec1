// Plain stand-in for the Baidu map SDK (service not rebuilt): a marker's image, made by
// BitmapDescriptorFactory (nothing is drawn, so it holds nothing).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
}
