/*
 * Lets the user pick a detailed address: it locates the device on a Baidu map, reverse-geocodes
 * the map centre into a list of nearby points of interest, and returns the chosen place to its
 * caller. Each finished map move triggers a new lookup; a successful lookup refills mInfoList and
 * the adapter. Tapping a list row, or getting a place back from SearchAddressActivity, sets a
 * RESULT_OK intent with placeName, detailAddr, mapUid, latitude and longitude, then finishes. A
 * weakly bound Handler shows and hides a loading image, with a 15-second fallback hide. onDestroy
 * nulls the map and list fields so that late asynchronous callbacks return early.
 */
package com.obnovan.store.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obnovan.store.R;
import com.obnovan.store.adapter.PlaceListAdapter;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.model.LocationBean;
import com.obnovan.store.util.BaiduMapUtilByRacer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：添加地址 - 详细地址
 * 
 */
public class DetailAddressActivity extends BaseActivity
{
	//获取百度地图
	@ViewInject(R.id.mMapView)
	MapView mMapView;
	/**
	 * Taken from mMapView in initView and nulled in onDestroy; the location callbacks test it for
	 * null to detect that the activity was destroyed.
	 */
	BaiduMap mBaiduMap;
	
	@ViewInject(R.id.place_list)
	ListView place_list;
	//定位到我的位置
	@ViewInject(R.id.ibMLLocate)
	ImageButton ibMLLocate;
	// 搜索框
	@ViewInject(R.id.rl_search_address)
	RelativeLayout rl_search_address;
	//Loading图
	@ViewInject(R.id.iv_loading)
	ImageView iv_loading;

	//Handler 消息类型
	private static final int SHOW_LOADING = 1;
	/**
	 * Despite its name, this message hides and stops the loading image; it leaves the map
	 * unchanged.
	 */
	public static final int SHOW_MAP = 0;
	// 加载中动画
	private Animation loadingAnimation = null;
	// 标记
	private Marker mMarker = null;

	/**
	 * Backs the place list. It is created on the first successful lookup, then cleared and
	 * refilled in place each time, so row positions in onItemClick index the same entries the
	 * adapter shows.
	 */
	List<PoiInfo> mInfoList;
	PlaceListAdapter mAdapter;
	public LocationBean mLocationBean;
	/**
	 * These hold the coordinates of the last successfully looked-up point and stay null until a
	 * lookup succeeds.
	 */
	public Double lat;
	public Double lon;

	/**
	 * The handler reaches the activity only through a WeakReference, so a pending delayed message
	 * does not keep a finished activity alive; messages arriving after collection are dropped.
	 */
	private Handler mHandler = new WeakReferenceHandler(this);

	private static class WeakReferenceHandler extends Handler
	{
		private final WeakReference<DetailAddressActivity> mActivity;

		public WeakReferenceHandler(DetailAddressActivity activity)
		{
			mActivity = new WeakReference<DetailAddressActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			DetailAddressActivity activity = mActivity.get();
			if (activity != null)
			{
				activity.getMessage(msg);
			}
		}

	}

	/**
	 * SHOW_LOADING makes the loading image visible, animates it and schedules a SHOW_MAP after
	 * DELAY_DISMISS; SHOW_MAP clears the animation and hides the image.
	 */
	public void getMessage(Message msg)
	{
		switch (msg.what)
		{
		case SHOW_MAP:
			if (iv_loading != null)
			{
				iv_loading.clearAnimation();
				iv_loading.setVisibility(View.GONE);
			}
			break;
		case SHOW_LOADING:
			loadingAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.dialog_loading_animation);
			iv_loading.setVisibility(View.VISIBLE);
			iv_loading.startAnimation(loadingAnimation);
			if (iv_loading != null && iv_loading.getVisibility() == View.VISIBLE)
			{
				// Schedules the fallback hide; a successful lookup hides it earlier through
				// updatePoiListAdapter. An earlier lookup's fallback is dropped first, so it cannot
				// hide this one's loading image early.
				mHandler.removeMessages(SHOW_MAP);
				mHandler.sendEmptyMessageDelayed(SHOW_MAP, DELAY_DISMISS);
			}
			break;
		}

	}

	/**
	 * 15000 ms, the longest the loading image stays up when no lookup succeeds.
	 */
	private static final int DELAY_DISMISS = 1000 * 15;
	/**
	 * When false, the next finished map move skips its lookup and sets this back to true, so
	 * exactly one map move is ignored.
	 */
	private boolean isCanUpdateMap = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_address);
		ViewUtils.inject(this);
		initView();
	}
	private void initView()
	{
		//初始化地图
    	BaiduMapUtilByRacer.goneMapViewChild(mMapView, false, true);
		mBaiduMap = mMapView.getMap();
		//设置地图缩放层级
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16f));
		//设置地图状态改变侦听器
		mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
		//开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
	    //进入就开始定位
		locate();
		//初始化事件监听
		initEvent();
	}
	/**
	 * 方法描述：定位事件
	 */
	public void locate()
	{
		loading();
		// Callbacks may arrive after onDestroy, which is why each one first checks mBaiduMap.
		BaiduMapUtilByRacer.locateByBaiduMap(mContext, 1000,
				new BaiduMapUtilByRacer.LocateListener()
		{
			@Override
			public void onLocating()
			{
			}
			@Override
			public void onLocateSucceed(LocationBean locationBean)
			{
				// A fix that arrives after onDestroy finds the map gone.
				if (mBaiduMap == null)
				{
					return;
				}
				destroyDialog();
				showView(findViewById(R.id.mapContainer));
				showView(findViewById(R.id.listViewContainer));

				mLocationBean = locationBean;
				// The first fix clears every overlay on the map; later fixes remove only the
				// previous own-position marker, so exactly one such marker is shown.
				if (mMarker != null)
				{
					mMarker.remove();
				}
				else
				{
					mBaiduMap.clear();
				}
				mMarker = BaiduMapUtilByRacer.showMarkerByResource(
						locationBean.getLatitude(), locationBean.getLongitude(),
						R.drawable.ic_marker_my, mBaiduMap, 0, true);

				LatLng ll = new LatLng(locationBean.getLatitude(),
						locationBean.getLongitude());
				// Fills the place list for the located point.
				reverseGeoCode(ll);
			}
			@Override
			public void onLocateFiled()
			{
				if (mBaiduMap == null)
				{
					return;
				}
				destroyDialog();
				// When location fails, the user is sent to the search screen; its answer comes
				// back in onActivityResult under request code 0.
				Intent intent = new Intent(mContext, SearchAddressActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}
	public void reverseGeoCode(LatLng ll)
	{
		BaiduMapUtilByRacer.getPoisByGeoCode(ll.latitude, ll.longitude,
				new BaiduMapUtilByRacer.GeoCodePoiListener()
		{
			@Override
			  public void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList)
			{
				// A lookup that answers after onDestroy finds the list view gone.
				if (place_list == null)
				{
					return;
				}
				mLocationBean = (LocationBean) locationBean.clone();

				if (mInfoList == null)
				{
					mInfoList = new ArrayList<PoiInfo>();
				}
				// The list is emptied first, so a lookup with no POIs shows an empty list and a
				// toast instead of the previous results.
				mInfoList.clear();
				if (poiList != null)
				{
					mInfoList.addAll(poiList);
				}else
				{
					Toast.makeText(mContext, "该地点没有热点", Toast.LENGTH_SHORT).show();
				}
				// This also hides the loading image at once, ahead of the 15-second fallback.
				updatePoiListAdapter(mInfoList, -1);
				lon = locationBean.getLongitude();
				lat = locationBean.getLatitude();
			}
			@Override
			public void onGetFailed() 
			{
				// Nothing hides the loading image here, so it stays until the delayed SHOW_MAP
				// arrives.
				Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show(); 
			}
		});
	}
	BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener()
    {
        /**
         * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
         * @param status 地图状态改变开始时的地图状态
         */
        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }
        /**
         * 地图状态变化中
         * @param status 当前地图状态
         */
        @Override
        public void onMapStatusChange(MapStatus status) {
        }
        /**
         * 地图状态改变结束
         * @param status 地图状态改变结束后的地图状态
         */
        @Override
        public void onMapStatusChangeFinish(MapStatus status)
        {
			if (isCanUpdateMap)
			{
				LatLng ptCenter = new LatLng(status.target.latitude, status.target.longitude);
		        // 反Geo搜索
				reverseGeoCode(ptCenter);
				// Loading is started only when the image is hidden, so dragging during a running
				// lookup neither restarts the animation nor reschedules its fallback.
				if (iv_loading!=null && iv_loading.getVisibility() == View.GONE)
				{
					mHandler.sendEmptyMessageDelayed(SHOW_LOADING, 0);
				}				
			}
			else
			{
				isCanUpdateMap = true; 
			}
        }
    };
    private void initEvent()
    {
    	//定位按钮点击事件监听
		ibMLLocate.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				locate();
			}
		});    	
		//列表点击事件监听
		place_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The returned latitude and longitude come from lat and lon, the looked-up centre
				// point, not from the chosen POI.
				isCanUpdateMap = false;
				Intent intent = new Intent();
				intent.putExtra("placeName", mInfoList.get(position).name);
				intent.putExtra("detailAddr", mInfoList.get(position).address);
				intent.putExtra("mapUid", mInfoList.get(position).uid);
				intent.putExtra("latitude", lat);
				intent.putExtra("longitude", lon);
				setResult(RESULT_OK, intent);
				finish();
				
			}
		});
    }
	// 点击功能
	@OnClick(
	{ R.id.btn_back, R.id.rl_search_address })
	public void onClickListener(View v)
	{
		switch (v.getId())
		{
		// 返回功能
		case R.id.btn_back:
			finish();
			break;
		// The search screen's result is handled in onActivityResult with request code 0.
		case R.id.rl_search_address:
			Intent intent = new Intent(mContext, SearchAddressActivity.class);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}

	}

    @Override
    protected void onPause()
    {
    	// The MapView must get the activity's pause and resume calls to follow its lifecycle.
    	mMapView.onPause();
        super.onPause();
    }
    @Override
    protected void onResume()
    {
    	mMapView.onResume();
        super.onResume();
    }
    private void  updatePoiListAdapter(List<PoiInfo> list, int position)
    {
    	mHandler.sendEmptyMessage(SHOW_MAP);
		// The adapter is built on the first call; later calls hand it the list through setNewList.
		if (mAdapter == null)
		{
			mAdapter = new PlaceListAdapter(mContext, list);
			place_list.setAdapter(mAdapter);
		}
		else
		{
			mAdapter.setNewList(list);
		}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		switch (requestCode)
		{
		case 0:
			if (resultCode == RESULT_OK && data != null)
			{
				// The flag defaults to false when the extra is absent, which makes the next map
				// move skip its lookup.
				isCanUpdateMap = data.getBooleanExtra("isCanUpdateMap", false);
				LocationBean locationBean = (LocationBean) data
						.getSerializableExtra("mLocationBean");
				// Answers the caller with the same extra keys as a list tap, using the searched
				// place's own coordinates; without a bean the user stays on this screen.
				if (locationBean != null)
				{
					Intent intent = new Intent();
					intent.putExtra("placeName", locationBean.getLocName());
					intent.putExtra("detailAddr", locationBean.getAddStr());
					intent.putExtra("mapUid", locationBean.getUid());
					intent.putExtra("latitude", locationBean.getLatitude());
					intent.putExtra("longitude", locationBean.getLongitude());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;

		default:
			break;
		}
    }
    
	@Override
    protected void onDestroy() 
    {
		// Nulling place_list and mBaiduMap makes the pending location and lookup callbacks return
		// early.
		mLocationBean = null;
		place_list= null;
		ibMLLocate.setImageBitmap(null);
		ibMLLocate.setImageResource(0);
		ibMLLocate = null;
		if (mInfoList != null)
		{
			mInfoList.clear();
			mInfoList = null;
		}
		mAdapter = null;
		// Switches off the location layer before the reference is dropped.
		if (mBaiduMap != null)
		{
			mBaiduMap.setMyLocationEnabled(false);
			mBaiduMap = null;
		}
		if (mMapView != null)
		{
			mMapView.destroyDrawingCache();
			// Forwards the destroy call to the MapView before the reference is dropped.
			mMapView.onDestroy();
			mMapView =null;
		}
		mMarker = null;
		super.onDestroy();
		System.gc();
    }

}
