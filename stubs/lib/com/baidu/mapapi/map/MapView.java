// Plain stand-in for the Baidu map SDK (service not rebuilt): the map view. It draws a plain
// background (no tiles) and holds a BaiduMap that keeps the map's status, markers and listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private static final int BACKGROUND = 0xFFF2EFE9;

    private final BaiduMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Lifecycle call of the SDK's view; nothing runs in the background here. */
    public void onResume() {
    }

    /** Lifecycle call of the SDK's view; nothing runs in the background here. */
    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
    }
}
