// Plain stand-in for the Baidu map SDK (service not rebuilt): a marker's image, a bitmap or a
// drawable resource; made by BitmapDescriptorFactory.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap it was made from, or null for a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The drawable resource it was made from, or 0 for a bitmap. */
    public int getResourceId() {
        return resourceId;
    }
}
