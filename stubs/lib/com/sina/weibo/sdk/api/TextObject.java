// Plain stand-in for the Weibo share SDK (service not rebuilt): the text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
