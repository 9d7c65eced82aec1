/*
 * Serves pages straight from the caller's fragment list on every getItem and getCount call,
 * because the list is held by reference. Editing that list and then calling notifyDataSetChanged
 * changes the pages, and getItemPosition makes the pager rebuild every existing page after such a
 * change.
 */
package com.obnovan.store.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 秒杀专区各场次的页面适配器。直接读取调用方持有的 fragment 列表：调用方清空并重新填充列表后
 * 调用 notifyDataSetChanged()，所有页面都会换成新的 fragment。
 */
public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments;

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// 列表整体替换过，旧页面一律重建
		return POSITION_NONE;
	}
}
