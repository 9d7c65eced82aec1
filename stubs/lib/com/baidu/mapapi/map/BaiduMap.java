// Plain stand-in for the Baidu map SDK (service not rebuilt): the map controller of a MapView. It
// keeps the map's status (centre, zoom), its markers, the my-location flag and the status
// listener; a status change moves the centre or zoom, redraws the view and then, as the SDK does
// once the map has moved, tells the listener that was set at the time (start, change, finish).
// No tiles are loaded and no gestures move the map.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The SDK's status before anything is set: Beijing at zoom 12. */
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private OnMapStatusChangeListener listener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus from = status;
        final MapStatus to = update.applyTo(from);
        status = to;
        mapView.invalidate();
        final OnMapStatusChangeListener l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onMapStatusChangeStart(from);
                    l.onMapStatusChange(to);
                    l.onMapStatusChangeFinish(to);
                }
            });
        }
    }

    /** The same as setMapStatus (nothing is animated here). */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        mapView.invalidate();
    }

    /** Removes every marker. */
    public void clear() {
        overlays.clear();
        mapView.invalidate();
    }

    /** Drops the listener and any status change not yet told (MapView.onDestroy). */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
