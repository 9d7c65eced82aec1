/*
 * Drives one locate attempt across three threads. BaiduMapUtilByRacer reports coordinates, a new
 * worker thread resolves them with Geocoder, and the handler on the main looper runs finish. The
 * locating flag is set on start and cleared only in finish, which keeps attempts from overlapping.
 * Only a resolved address replaces the saved home address, while the tag is stored on every
 * outcome.
 */
package com.obnovan.store.manager;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.base.BaseManager;
import com.obnovan.store.db.model.HomeSaveAddress;
import com.obnovan.store.model.LocationBean;
import com.obnovan.store.util.BaiduMapUtilByRacer;

import java.util.List;
import java.util.Locale;

/**
 * 启动定位：位置来自系统的定位服务，地名来自 Geocoder。
 * 结果存进 ObnoVanStoreApp（定位结果标识和定位得到的首页地址），再在界面线程回调 ResultSet：
 * 5 定位成功且在配送范围（深圳），4 定位成功但超出配送范围，3 定位失败。
 */
public class LocationManager extends BaseManager {

	private static final int LOCATION_IN_RANGE = 5;
	private static final int LOCATION_OUT_OF_RANGE = 4;
	private static final int LOCATION_FAILED = 3;

	/** 配送范围所在的城市 */
	private static final String DELIVERY_CITY = "深圳";

	private static LocationManager instance;

	private final ObnoVanStoreApp app = getApp();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ResultSet resultSet;
	/** 定位进行中时，再次 startLocating 不另起一次 */
	private boolean locating;

	public static LocationManager getInstance() {
		// 一个应用一个实例（应用重建时重建）
		if (instance == null || instance.app != getApp()) {
			instance = new LocationManager();
		}
		return instance;
	}

	public void initListener(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	public void startLocating() {
		// A call made while an attempt is pending returns at once. The pending attempt still
		// reports to whichever ResultSet is registered when it finishes.
		if (locating) {
			return;
		}
		locating = true;
		BaiduMapUtilByRacer.locateByBaiduMap(getApp(), 0, new BaiduMapUtilByRacer.LocateListener() {
			@Override
			public void onLocating() {
			}

			@Override
			public void onLocateSucceed(final LocationBean locationBean) {
				// Geocoder 会阻塞，放到工作线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						resolvePlace(locationBean.getLatitude(), locationBean.getLongitude());
					}
				}).start();
			}

			@Override
			public void onLocateFiled() {
				finish(LOCATION_FAILED, null);
			}
		});
	}

	/**
	 * 工作线程里：由坐标查地名，没有地名也算定位失败（拿不到可显示的小区名）。
	 */
	private void resolvePlace(double latitude, double longitude) {
		Address address = null;
		try {
			// Asks for at most one address. Any Geocoder exception is caught, so the worker thread
			// still posts a result and the locating flag is still cleared.
			List<Address> list = new Geocoder(getApp(), Locale.CHINA).getFromLocation(latitude, longitude, 1);
			if (list != null && !list.isEmpty()) {
				address = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Address found = address;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (found == null) {
					finish(LOCATION_FAILED, null);
				} else {
					finish(inDeliveryCity(found) ? LOCATION_IN_RANGE : LOCATION_OUT_OF_RANGE, found);
				}
			}
		});
	}

	private static boolean inDeliveryCity(Address address) {
		// Matches when the city, the province or the sub-province name contains the delivery city
		// string. For example, a locality of "深圳市" contains "深圳" and yields tag 5.
		return contains(address.getLocality(), DELIVERY_CITY) || contains(address.getAdminArea(), DELIVERY_CITY)
				|| contains(address.getSubAdminArea(), DELIVERY_CITY);
	}

	private static boolean contains(String text, String part) {
		return text != null && text.contains(part);
	}

	/**
	 * 界面线程里：保存结果并通知监听者。
	 */
	private void finish(int tag, Address address) {
		locating = false;
		// When no address was found, this text is what ResultSet receives, and the previously
		// saved home address is left as it was.
		String building = "定位失败";
		if (address != null) {
			HomeSaveAddress homeSaveAddress = new HomeSaveAddress();
			building = BaiduMapUtilByRacer.getPlaceName(address);
			homeSaveAddress.setBuilding(building);
			homeSaveAddress.setAddress(BaiduMapUtilByRacer.getAddressText(address));
			homeSaveAddress.setCity(address.getLocality());
			app.setHomeSaveAddressLoading(homeSaveAddress);
		}
		app.setLocationResultsTag(tag);
		if (resultSet != null) {
			resultSet.setLocation(tag, building);
		}
	}

	public interface ResultSet {
		/**
		 * @param tag      5 / 4 / 3，同 ObnoVanStoreApp.getLocationResultsTag()
		 * @param building 首页标题上显示的小区名（定位失败时为 "定位失败"）
		 */
		void setLocation(int tag, String building);
	}
}
