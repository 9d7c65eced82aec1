// Working replacement of xUtils 2's ResType for this app: the resource kinds @ResInject can load
// (the app loads only string arrays).
package com.lidroid.xutils.view;

public enum ResType {
    StringArray
}
