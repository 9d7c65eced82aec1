/*
 * Shows a flash-sale screen: a horizontal strip of session tabs above a ViewPager with one list
 * fragment per session, plus a countdown and a cart button. Every load goes through loadData,
 * which asks the server for the sessions and for the products of the session in skId. Its success
 * callback refills userChannelList, caches the products in map under skId, and rebuilds the tabs
 * and the fragments. Tab taps, page swipes, pull-downs from a fragment and the countdown reaching
 * zero each set or keep skId and then call loadData again. Static fields expose the last reply,
 * the cart button and the countdown through static getters, so they reflect the most recently
 * created instance.
 */
package com.obnovan.store.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.home.fragment.NewsFragment;
import com.obnovan.store.activity.shopcart.ShopCartActivity_;
import com.obnovan.store.adapter.NewsFragmentPagerAdapter;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.model.HomeSecKillExplain;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.model.request.SeckillingObject;
import com.obnovan.store.model.response.SecKillingResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.BaseTools;
import com.obnovan.store.util.StringUtils;
import com.obnovan.store.view.ColumnHorizontalScrollView;
import com.obnovan.store.view.CountdownView;
import com.obnovan.store.view.common.ShopCartButton;
import com.obnovan.store.view.common.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 秒杀专区  Activity
 */
public class SpikeAreaActivity extends BaseActivity implements NewsFragment.SetRefresh {

	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;
	@ViewInject( R.id.titleBar ) private TitleBar titleBar;
	@ViewInject( R.id.btnRefresh ) Button btnRefresh;
	/**
	 * These are static, so each new instance overwrites them. getShopView and getCountdownTime
	 * return the views of the most recently created activity.
	 */
	@ViewInject( R.id.carbtn_ms ) static ShopCartButton carbtn_ms;
	@ViewInject( R.id.productlist_countdown ) static CountdownView productlist_countdown;
	@ViewInject( R.id.djs_illustrate ) TextView djs_illustrate;
	@ViewInject( R.id.snap_state ) TextView snap_state;
	@ViewInject( R.id.nodata ) LinearLayout nodata;
	@ViewInject( R.id.outlin ) LinearLayout outlin;
	@ViewInject( R.id.imageviewnodata ) ImageView imageviewnodata;
	@ViewInject( R.id.nodatatext ) TextView nodatatext;
	@ViewInject( R.id.nodatagobtnshopping ) TextView nodatagobtnshopping;
	@ViewInject( R.id.view_nodata_nonetwork ) FrameLayout view_nodata_nonetwork;
	@ViewInject( R.id.nonetwork ) LinearLayout nonetwork;
	/** 用户最终展示的Tab列表 **/
	private List< HomeSecKillExplain > userChannelList = new ArrayList< HomeSecKillExplain >();
	/** 按秒杀场次id缓存的商品列表 **/
	private Map< Integer, List< Product >> map = new HashMap< Integer, List< Product > >();
	/** 当前选中的栏目 **/
	private int columnSelectIndex;
	/** 滚动TextView的Linearayout **/
	LinearLayout mRadioGroup_content;
	/** layout布局 **/
	LinearLayout ll_more_columns;
	RelativeLayout rl_column;
	/** 左右箭头 **/
	public ImageView shade_left;
	public ImageView shade_right;

	/** 自定义HorizontalScrollView **/
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/** FragmentPagerAdapter **/
	NewsFragmentPagerAdapter mAdapter;
	/** ViewPager **/
	private ViewPager mViewPager;
	/** 屏幕宽度 **/
	private int mScreenWidth = 0;
	/** Item宽度 **/
	private int mItemWidth = 0;
	/**
	 * Position of the last tapped tab; viewpagerSelect compares the session at this position with
	 * skId.
	 */
	private int index = 0;
	public int j_m;
	private ArrayList< Fragment > fragments = new ArrayList< Fragment >();
	PullToRefreshListView ms_goods_list;
	/**
	 * Last successful reply, shared by all instances and read by getData and by tab taps.
	 */
	static SecKillingResponse secKillingResponse;
	/**
	 * Session id sent with every request; it is 0 on the first load.
	 */
	private int skId = 0;

	/**
	 * Order matters here: injection must run before initView uses titleBar, carbtn_ms and
	 * nodatagobtnshopping. The adapter must exist before setChannelView so that initFragment
	 * attaches the page listener. The session list is still empty at this point, so no tabs or
	 * pages are built; the data arrives through onResume.
	 */
	@Override protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_spike_area );
		ViewUtils.inject( this );
		// 默认选中第一个栏目
		columnSelectIndex = 0;
		initView();
		skId = 0;
		mAdapter = new NewsFragmentPagerAdapter( getSupportFragmentManager(), fragments );
		mViewPager.setAdapter( mAdapter );
		mScreenWidth = BaseTools.getWindowsWidth( this );// 获取屏幕宽度
		setChannelView();
	}

	/**
	 * Runs after onCreate and on every return to the screen. The request is asynchronous, so
	 * setChannelView here rebuilds tabs and pages from whatever sessions the previous load left,
	 * and the success callback rebuilds them again once the reply arrives.
	 */
	@Override protected void onResume() {
		super.onResume();
		loadData( 1 );
		mAdapter = new NewsFragmentPagerAdapter( getSupportFragmentManager(), fragments );
		mViewPager.setAdapter( mAdapter );
		setChannelView();
	}

	public static View getShopView() {
		return carbtn_ms;
	}

	/** 数据加载 **/
	private void loadData( final int dialogTag ) {
		SeckillingObject seckillingObject = new SeckillingObject( this );
		seckillingObject.setSkId( skId );
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity( this );
		jsonRequest.setMethod( "getSecKillIndex" );
		jsonRequest.setRequestObject( seckillingObject );
		jsonRequest.setResponseClass( SecKillingResponse.class );
		// The progress dialog appears only when the argument is exactly 1: opening the screen and
		// moving to another session show it; a pull-down, a tab tap (its page change loads again)
		// and the countdown's reload do not. The request always asks for the current skId.
		if( dialogTag == 1 ) {
			jsonRequest.setShowProgressDialog();
		}
		jsonRequest.setOnJsonListener( new OnJsonListener() {
			@Override public void onJsonSuccessed( Object object ) {
				// The list is cleared before refilling, so each reply replaces the sessions
				// instead of appending. An empty reply hides the tab area and the goods list and
				// shows the empty-state view with its link to the home page.
				userChannelList.clear();
				secKillingResponse = (SecKillingResponse) object;
				userChannelList.addAll( secKillingResponse.data.result.secKills );
				if( userChannelList.size() == 0 ) {
					outlin.setVisibility( View.GONE );
					if( ms_goods_list != null ) {
						ms_goods_list.setVisibility( View.GONE );
					}
					view_nodata_nonetwork.setVisibility( View.VISIBLE );
					nodata.setVisibility( View.VISIBLE );
					imageviewnodata.setBackgroundResource( R.drawable.icon_no_search_result );
					nodatatext.setText( "场子是空的耶，去首页转转吧~" );
					nodatagobtnshopping.setVisibility( View.VISIBLE );
				} else {
					outlin.setVisibility( View.VISIBLE );
					view_nodata_nonetwork.setVisibility( View.GONE );
				}
				// Products are stored under the skId that is current when the callback runs;
				// initFragment then hands that list to every page.
				map.put( skId, secKillingResponse.data.result.productList );
				initTabColumn();
				initFragment();
				closeRefresh();

			}

			@Override public void onJsonFailure( int tag ) {
				closeRefresh();

			}

			@Override public void resultnull( String msg, String code ) {
				closeRefresh();
			}

		} );
		jsonRequest.load();
	}

	// 刷新完成
	private void closeRefresh() {
		// The delayed call is posted to the main looper so it can touch the list view. When no
		// fragment has registered a list through refresh, nothing is done.
		new Handler( Looper.getMainLooper() ).postDelayed( new Runnable() {
			@Override public void run() {
				if( ms_goods_list != null ) {
					ms_goods_list.onRefreshComplete();
				}
			}

		}, 500 );// 延迟500毫秒更新完成
	}

	/** 初始化组件以及数据 **/
	private void initView() {
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById( R.id.mColumnHorizontalScrollView );
		mRadioGroup_content = (LinearLayout) findViewById( R.id.mRadioGroup_content );
		mViewPager = (ViewPager) findViewById( R.id.mViewPager );
		titleBar.setTitleText( "秒杀专区" );
		// Opening the cart, or going to the home page from the empty state, also closes this
		// screen.
		carbtn_ms.setOnClickListener( new View.OnClickListener() {
			@Override public void onClick( View v ) {
				Intent intentcar = new Intent( mContext, ShopCartActivity_.class );
				startActivity( intentcar );
				finish();
			}

		} );
		nodatagobtnshopping.setOnClickListener( new View.OnClickListener() {
			@Override public void onClick( View v ) {
				MainActivity.startMainActivity( SpikeAreaActivity.this, 0 );
				finish();

			}
		} );

	}

	/** 刷新栏目项和fragment **/

	private void setChannelView() {

		initTabColumn();
		initFragment();
	}

	public static Long getCountdownTime() {

		return productlist_countdown.getTime();
	}

	/** 初始化Column栏目项 **/
	@SuppressWarnings("deprecation") private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		// 计算每个栏目的宽度
		if( userChannelList.size() == 1 ) {
			mItemWidth = mScreenWidth / 1;
		} else
			if( userChannelList.size() == 2 ) {
				mItemWidth = mScreenWidth / 2;
			} else
				if( userChannelList.size() == 3 ) {
					mItemWidth = mScreenWidth / 3;
				} else {
					mItemWidth = mScreenWidth / 4;
				}
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam( this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns,
				rl_column );
		for( int i = 0; i < count; i++ ) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT );
			final TextView columnTextView = new TextView( this );
			columnTextView.setTextAppearance( this, R.style.top_category_scroll_view_item_text );
			columnTextView.setGravity( Gravity.CENTER );
			columnTextView.setPadding( 20, 30, 20, 30 );
			params.setMargins( 2, 0, 2, 0 );
			// The view id equals the position. States 1, 2 and 3 get the upcoming, running and
			// ended labels; any other state leaves the tab text empty.
			columnTextView.setId( i );
			if( userChannelList.get( i ).getState() == 1 ) {
				columnTextView.setText(  StringUtils.LongtoDate3( userChannelList.get( i ).getStartTime() )+ "\n" +"即将开始");
			} else
				if( userChannelList.get( i ).getState() == 2 ) {
					columnTextView.setText(  StringUtils.LongtoDate3( userChannelList.get( i ).getStartTime() )+ "\n" +"抢购中");
				} else
					if( userChannelList.get( i ).getState() == 3 ) {
						columnTextView.setText(  StringUtils.LongtoDate3( userChannelList.get( i ).getStartTime() )+ "\n" +"已结束");
					}
			columnTextView.setTextColor( Color.parseColor( "#ffffff" ) );
			// Only the tab at columnSelectIndex fills the header. It sets the title, a label for
			// what the countdown measures, and the countdown itself, which reloads the data
			// without a dialog when it runs out.
			if( columnSelectIndex == i ) {
				snap_state.setText( userChannelList.get( i ).getTitle() );
				if( userChannelList.get( i ).getState() == 1 ) {
					djs_illustrate.setText( "距开始" );
				} else
					if( userChannelList.get( i ).getState() == 2 ) {
						djs_illustrate.setText( "距结束" );
					} else
						if( userChannelList.get( i ).getState() == 3 ) {
							djs_illustrate.setText( "已结束" );
						}
				productlist_countdown.start( userChannelList.get( i ).getSecKillTime() );
				productlist_countdown.setOnCountdownEndListener( new CountdownView.OnCountdownEndListener() {
					@Override public void onEnd() {
						loadData( 0 );
					}
				} );
				columnTextView.setSelected( true );
				columnTextView.setBackgroundColor( Color.parseColor( "#f95e12" ) );
			} else {
				columnTextView.setSelected( false );
				columnTextView.setBackgroundColor( Color.parseColor( "#2f2f2f" ) );
			}
			// A tap scans the children in order, and each child before the tapped tab is shown
			// unselected. The tapped tab records its position in index and columnSelectIndex,
			// takes its session id as skId and reloads. The return ends the scan, so children
			// after it keep their look until the reply rebuilds the strip. The id is read from the
			// static reply, the same list userChannelList was filled from.
			columnTextView.setOnClickListener( new View.OnClickListener() {
				public void onClick( View v ) {
					if( mRadioGroup_content != null ) {
						for( int i = 0; i < mRadioGroup_content.getChildCount(); i++ ) {
							View localView = mRadioGroup_content.getChildAt( i );
							if( localView != v ) {
								viewpagerSelect( i, false, localView );
								continue;
							} else {
								index = i;
								columnSelectIndex = i;
								skId = secKillingResponse.data.result.secKills.get( i ).getId();
								loadData( 0 );
								// Moving the pager to a different page also fires onPageSelected,
								// which loads again, this time with the dialog.
								mViewPager.setCurrentItem( i );
								viewpagerSelect( i, true, localView );
								return;
							}
						}
					}
				}
			} );
			mRadioGroup_content.addView( columnTextView, i, params );

		}
	}

	/** viewpager根据点击的栏目选中对项产品展示 **/
	private void viewpagerSelect( int j, boolean ischeck, View checkView ) {

		// 判断是否选中
		if( ischeck ) {
			// The tab is highlighted only when skId matches the session at index, the last tapped
			// position. Swipes do not change index, so the state label comes from index while the
			// title and the countdown come from j. Dimmed tabs get #2f2f2f in this branch but
			// #000000 when ischeck is false.
			if( skId == userChannelList.get( index ).getId() ) {
				snap_state.setText( userChannelList.get( j ).getTitle() );
				if( userChannelList.get( index ).getState() == 1 ) {
					djs_illustrate.setText( "距开始" );
				} else
					if( userChannelList.get( index ).getState() == 2 ) {
						djs_illustrate.setText( "距结束" );
					} else
						if( userChannelList.get( index ).getState() == 3 ) {
							djs_illustrate.setText( "已结束" );
						}
				productlist_countdown.start( userChannelList.get( j ).getSecKillTime() );
				checkView.setSelected( true );
				checkView.setBackgroundColor( Color.parseColor( "#f95e12" ) );
			} else {
				checkView.setSelected( false );

				checkView.setBackgroundColor( Color.parseColor( "#2f2f2f" ) );
				if( j == userChannelList.size() ) {
					mRadioGroup_content.getChildAt( 0 ).setSelected( true );
					mRadioGroup_content.getChildAt( 0 ).setBackgroundColor( Color.parseColor( "#f95e12" ) );
				}
			}
		} else {
			checkView.setSelected( false );
			checkView.setBackgroundColor( Color.parseColor( "#000000" ) );
		}
	}

	// 选择的Column里面的Tab
	private void selectTab( int tabPosition ) {
		// Each pass of this loop scrolls to the same tab and centres it: scrollX = half its width
		// + its left edge − half the screen. Example: width 270, left 810 and screen 1080 give 135
		// + 810 − 540 = 405.
		for( int i = 0; i < mRadioGroup_content.getChildCount(); i++ ) {
			View checkView = mRadioGroup_content.getChildAt( tabPosition );
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			int scrollX = width / 2 + left - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo( scrollX, 0 );
		}
		// 判断是否选中
		for( int j = 0; j < mRadioGroup_content.getChildCount(); j++ ) {
			View checkView = mRadioGroup_content.getChildAt( j );
			boolean ischeck;
			if( j == tabPosition ) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			viewpagerSelect( j, ischeck, checkView );
		}
	}

	// 提供给外部获取要展示的product数据
	public static List< Product > getData() {
		// Returns the products of the last successful reply; the static field holds null until the
		// first one arrives.
		return secKillingResponse.data.result.productList;
	}

	/** 初始化fragment **/
	@SuppressWarnings({ "rawtypes", "unchecked" }) private void initFragment() {
		// Builds one NewsFragment per session, but every fragment gets the same argument. It is a
		// one-element list under "list" whose element is the product list cached for the current
		// skId, so every page shows the selected session's products. The raw ArrayList lets a List
		// go in as that element.
		fragments.clear();// 清空
		int count = userChannelList.size();
		for( int i = 0; i < count; i++ ) {
			Bundle data = new Bundle();
			ArrayList list = new ArrayList();
			list.add( map.get( skId ) );
			data.putParcelableArrayList( "list", list );
			NewsFragment newfragment = new NewsFragment();
			newfragment.setArguments( data );
			fragments.add( newfragment );
		}
		// The page listener is attached here once the adapter exists; on the call from onCreate,
		// mAdapter is already assigned.
		if( mAdapter != null ) {
			mAdapter.notifyDataSetChanged();
			mViewPager.setOnPageChangeListener( pageListener );
		}
	}

	/** ViewPager的监听  **/
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override public void onPageScrollStateChanged( int state ) {

		}

		@Override public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

		}

		@Override public void onPageSelected( int position ) {
			// A page change records the new session, reloads with the progress dialog, and
			// restyles and scrolls the tab strip. Because loadData is asynchronous, the tabs that
			// selectTab styles are replaced when the reply arrives.
			mViewPager.setCurrentItem( position );
			skId = userChannelList.get( position ).getId();
			loadData( 1 );
			columnSelectIndex = position;
			selectTab( position );
		}

	};

	@Override public void refresh( PullToRefreshListView ms_goods_list ) {
		// Keeping the fragment's list view lets closeRefresh end its pull-down animation and lets
		// an empty reply hide the list.
		this.ms_goods_list = ms_goods_list;
		loadData( 0 );
	}
}
