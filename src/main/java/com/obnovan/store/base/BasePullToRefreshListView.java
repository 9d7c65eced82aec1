/*
 * Wraps a pull-to-refresh list so that callers can attach a BaseListAdapter, decide whether a
 * refresh is due and start or finish it after a short delay. Call initWithAdapter first: it stores
 * the adapter, allows pulling from the top only and binds the adapter and click listener to the
 * inner ListView. refreshingIfNeeded and loadAndRefreshingIfNeeded check needRefreshing(), post
 * setRefreshing on the main thread 500 ms later and then clear the flag. setNeedRefreshing sets
 * the flag again, and resetRefresh posts onRefreshComplete with the same delay. The protected
 * cache helpers pass a file name straight to CacheManager.
 */
package com.obnovan.store.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.manager.CacheManager;

public class BasePullToRefreshListView extends PullToRefreshListView {
    /**
     * 与之关联的Adapter
     */
    private BaseListAdapter adapter;
    /**
     * 是否需要刷新
     */
    protected boolean needRefreshing = true;
    /**
     * This handler is tied to the main looper, so the delayed setRefreshing runs on the UI thread
     * whichever thread calls refreshing().
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BasePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected BaseActivity getBaseActivity() {
        // The cast works only when the view was inflated with a BaseActivity context. Any other
        // context throws ClassCastException.
        return (BaseActivity) getContext();
    }

    protected void showFragment(BaseFragment fragment) {

    }

    public void showToast(String string) {
        ObnoVanStoreApp.showToast(string);
    }

    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void goneView(View view) {
        view.setVisibility(View.GONE);
    }

    public void invisibleView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * 下拉刷新
     */
    public void refreshing() {
        // The start of the refresh is delayed by 500 ms, not run at once. Calls made in quick
        // succession each post their own runnable.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setRefreshing();
            }
        }, 500);
    }

    /**
     * 由子类实现
     */
    public void checkTime() {

    }

    /**
     * 加载第一页，由子类实现
     */
    public void loadFirstPage() {

    }

    public void initWithAdapter(BaseListAdapter adapter) {
        initWithAdapter(adapter, null);
    }

    /**
     * initWithAdapter 初始化
     *
     * @param adapter 数据适配器
     * @param listener listview的子item点击事件
     */
    public void initWithAdapter(BaseListAdapter adapter, AdapterView.OnItemClickListener listener) {
        this.adapter = adapter;
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        setShowIndicator(false);
        ListView listView = getRefreshableView();
        listView.setAdapter(adapter);
        // The one-argument overload passes null here, which leaves the rows without a click
        // listener.
        listView.setOnItemClickListener(listener);
    }

    /**
     * 取与之匹配的adapter
     *
     * @return adapter
     */
    public BaseListAdapter getAdapter() {
        return adapter;
    }

    /**
     * 更新listview
     */
    public void notifyDataSetChanged() {
        log("notifyDataSetChanged");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否需要更新
     *
     * @return true：更新 false:不更新
     */
    public boolean needRefreshing() {
        // This is true when the flag is set, when there is no adapter or when the adapter is
        // empty. For example, with the flag false and a count of 0 it still returns true, so an
        // empty list refreshes on every refreshingIfNeeded call.
        return needRefreshing || adapter == null || adapter.getCount() == 0;
    }

    /**
     * 打log
     * @param msg
     */
    protected void log(String msg) {
        Log.v(getClass().getName(), msg);
    }

    /**
     * 保存第一页的数据
     * @param object
     * @param fileName
     */
    protected void saveFirstPage(Object object, String fileName) {
        CacheManager.saveObject(object, fileName);
    }

    /**
     * 删除缓存的数据
     *
     * @param fileName  item的名字
     */
    protected void deleteItem(String fileName) {
        CacheManager.deleteItem(fileName);
    }

    /**
     * 加载第一页的数据
     *
     * @param fileName 第一页的名字
     * @return 第一页的数据
     */
    protected Object loadFirstPage(String fileName) {
        // This overloads the no-argument loadFirstPage hook. It returns whatever CacheManager has
        // stored under fileName.
        return CacheManager.loadObject(fileName);
    }

    /**
     * 如果需要更新就进行刷新操作
     */
    public void refreshingIfNeeded() {
        if (needRefreshing()) {
            refreshing();
            // The flag is cleared as soon as the runnable is posted, before it runs. A second call
            // within the 500 ms therefore skips, unless the adapter is null or empty.
            needRefreshing = false;
        }
    }

    /**
     * 重置刷新操作
     */
    public void resetRefresh() {
        // This local handler hides the field, but it is bound to the same main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onRefreshComplete();
            }
        }, 500);
    }

    public void loadAndRefreshingIfNeeded() {
        if (needRefreshing()) {
            // The subclass's first-page load runs before the refresh is posted, so its data is in
            // place before the 500 ms delay ends.
            loadFirstPage();
            refreshing();
            needRefreshing = false;
        }
    }

    public void setNeedRefreshing() {
        needRefreshing = true;
    }

}
