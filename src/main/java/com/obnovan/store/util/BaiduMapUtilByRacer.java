/*
 * Static helpers for map markers, device location and reverse geocoding that share one main-looper
 * Handler, so result callbacks land on the UI thread. locateByBaiduMap reads the Android
 * LocationManager. It answers from the newest cached fix when one exists. Otherwise it registers
 * one listener on every enabled provider and arms a timeout, and whichever of a fix or the timeout
 * comes first unregisters the listener. getPoisByGeoCode runs Geocoder on a new thread and posts
 * the outcome back. toPois, getPlaceName and getAddressText turn Geocoder Address objects into
 * PoiInfo rows and display strings.
 */
package com.obnovan.store.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.model.LocationBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 地图工具：在百度地图上显示标记；位置取自系统的定位服务，周边地点取自 Geocoder。
 * 回调都在界面线程。
 */
public class BaiduMapUtilByRacer {

	/** 等待第一次定位结果的最长时间 */
	private static final long LOCATE_TIMEOUT = 15 * 1000;
	/** 周边地点最多取几个 */
	private static final int MAX_POIS = 10;

	/**
	 * Bound to the main looper, so work posted from the geocoding thread or from locateByBaiduMap
	 * runs on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 隐藏地图上的百度 logo（ImageView）和缩放按钮（ZoomControls）。
	 */
	public static void goneMapViewChild(MapView mapView, boolean goneLogo, boolean goneZoomControls) {
		// Only direct children are checked, and every ImageView among them is hidden, not just
		// one.
		for (int i = 0; i < mapView.getChildCount(); i++) {
			View child = mapView.getChildAt(i);
			if ((goneLogo && child instanceof ImageView) || (goneZoomControls && child instanceof ZoomControls)) {
				child.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 在地图上加一个图片标记；moveTo 为 true 时把地图中心移到标记处。
	 */
	public static Marker showMarkerByResource(double latitude, double longitude, int iconResource,
			BaiduMap baiduMap, int zIndex, boolean moveTo) {
		LatLng latLng = new LatLng(latitude, longitude);
		// zIndex decides which overlay draws on top where markers overlap. The returned Marker is
		// the caller's handle to this overlay.
		Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(iconResource)).zIndex(zIndex));
		if (moveTo) {
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		}
		return marker;
	}

	/**
	 * 定位：先用 GPS / 网络最近一次的位置，没有就等第一次定位更新（最多 LOCATE_TIMEOUT）。
	 * 成功时的 LocationBean 只有经纬度。
	 *
	 * @param scanSpan 定位更新的最短间隔（毫秒）
	 */
	public static void locateByBaiduMap(Context context, int scanSpan, final LocateListener listener) {
		// Runs directly on the caller's thread before anything else. The later callbacks are
		// posted or delivered on the main looper.
		listener.onLocating();
		final android.location.LocationManager lm =
				(android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// A cached fix is used as it is, whatever its age, and ends the call without turning
			// on any provider.
			Location last = newer(lm.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER),
					lm.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER));
			if (last != null) {
				postLocated(listener, last);
				return;
			}
			List<String> providers = new ArrayList<String>(lm.getProviders(true));
			// The passive provider only passes on fixes that others request, so it is dropped. If
			// no other provider is enabled, the call fails at once.
			providers.remove(android.location.LocationManager.PASSIVE_PROVIDER);
			if (providers.isEmpty()) {
				postFailed(listener);
				return;
			}
			// A one-element array, so the timeout Runnable built first can reach the listener
			// built after it, and the listener can cancel that Runnable.
			final LocationListener[] updates = new LocationListener[1];
			final Runnable timeout = new Runnable() {
				@Override
				public void run() {
					// Timeout path: updates stop on every provider and failure is reported. It
					// runs only if no fix arrived within LOCATE_TIMEOUT.
					lm.removeUpdates(updates[0]);
					listener.onLocateFiled();
				}
			};
			updates[0] = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					// The timeout is cancelled and the listener unregistered before reporting, so
					// success and failure cannot both fire. removeUpdates(this) ends the
					// registration on every provider, so a later fix from a second provider is not
					// delivered.
					handler.removeCallbacks(timeout);
					lm.removeUpdates(this);
					listener.onLocateSucceed(toBean(location));
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			for (String provider : providers) {
				// A minimum distance of 0 means only scanSpan limits updates. Passing the main
				// looper makes onLocationChanged run on the UI thread.
				lm.requestLocationUpdates(provider, scanSpan, 0, updates[0], Looper.getMainLooper());
			}
			// Armed only after every provider is registered.
			handler.postDelayed(timeout, LOCATE_TIMEOUT);
		} catch (SecurityException e) {
			// 没有定位权限
			postFailed(listener);
		}
	}

	/**
	 * 由坐标查周边地点（反地理编码）。成功时的 LocationBean 是该坐标和第一个地点的名称、地址。
	 */
	public static void getPoisByGeoCode(final double latitude, final double longitude,
			final GeoCodePoiListener listener) {
		// The application context is used, so the worker thread holds no Activity.
		final Context context = ObnoVanStoreApp.getInstance();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Address> addresses = null;
				try {
					// A blocking call, hence the worker thread. Any exception, such as a missing
					// geocoding service or no network, leaves addresses null and ends in
					// onGetFailed.
					addresses = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, MAX_POIS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<Address> found = addresses;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (found == null || found.isEmpty()) {
							listener.onGetFailed();
							return;
						}
						LocationBean locationBean = new LocationBean();
						// The bean keeps the requested coordinates, not the first address's,
						// paired with that address's name and text. The whole list, the first
						// address included, goes through toPois.
						locationBean.setLatitude(latitude);
						locationBean.setLongitude(longitude);
						locationBean.setLocName(getPlaceName(found.get(0)));
						locationBean.setAddStr(getAddressText(found.get(0)));
						listener.onGetSucceed(locationBean, toPois(found));
					}
				});
			}
		}).start();
	}

	/**
	 * 地点列表的一行：名称、地址和坐标（Geocoder 没有地图 uid）。
	 */
	public static List<PoiInfo> toPois(List<Address> addresses) {
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (Address address : addresses) {
			PoiInfo poi = new PoiInfo();
			poi.name = getPlaceName(address);
			poi.address = getAddressText(address);
			poi.location = new LatLng(address.getLatitude(), address.getLongitude());
			pois.add(poi);
		}
		return pois;
	}

	/**
	 * 地点名称：楼宇、地物名、街道、区、城市中第一个有的。
	 */
	public static String getPlaceName(Address address) {
		// Ordered from most to least specific. An address with only a city returns the city, and
		// one with none of these returns an empty string.
		return firstOf(address.getPremises(), address.getFeatureName(), address.getThoroughfare(),
				address.getSubLocality(), address.getLocality());
	}

	/**
	 * 完整地址：Geocoder 给的地址行；没有时由省、市、区、街道、门牌拼成。
	 */
	public static String getAddressText(Address address) {
		if (address.getMaxAddressLineIndex() >= 0) {
			return address.getAddressLine(0);
		}
		StringBuilder sb = new StringBuilder();
		for (String part : new String[]{address.getAdminArea(), address.getLocality(), address.getSubLocality(),
				address.getThoroughfare(), address.getSubThoroughfare()}) {
			// Null parts are skipped and the rest joined without separators: A, null, C, D, null
			// gives ACD.
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.toString();
	}

	private static String firstOf(String... values) {
		for (String value : values) {
			// Empty strings are skipped like nulls, so the first value with real text wins.
			if (value != null && value.length() > 0) {
				return value;
			}
		}
		return "";
	}

	private static Location newer(Location a, Location b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		// Ties go to the first argument, which the caller passes as the GPS fix. A GPS fix at time
		// 1000 and a network fix at 2000 yields the network fix.
		return a.getTime() >= b.getTime() ? a : b;
	}

	/**
	 * Only latitude and longitude are copied; the name and address stay unset.
	 */
	private static LocationBean toBean(Location location) {
		LocationBean locationBean = new LocationBean();
		locationBean.setLatitude(location.getLatitude());
		locationBean.setLongitude(location.getLongitude());
		return locationBean;
	}

	/**
	 * Posted rather than called directly, so success arrives after locateByBaiduMap returns and on
	 * the main thread, the same as on the update path.
	 */
	private static void postLocated(final LocateListener listener, final Location location) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocateSucceed(toBean(location));
			}
		});
	}

	private static void postFailed(final LocateListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocateFiled();
			}
		});
	}

	public interface LocateListener {
		void onLocating();

		void onLocateSucceed(LocationBean locationBean);

		void onLocateFiled();
	}

	public interface GeoCodePoiListener {
		void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList);

		void onGetFailed();
	}
}
