// Plain stand-in for the Weibo share SDK (service not rebuilt): a share of text and image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
