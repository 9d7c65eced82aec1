// Plain stand-in for the Weibo share SDK (service not rebuilt): the image of a share; nothing is
// sent, so the image is not kept.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public void setImageObject(Bitmap bitmap) {
    }
}
