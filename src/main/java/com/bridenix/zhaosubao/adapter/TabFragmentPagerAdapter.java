/*
 * Feeds a ViewPager from a fixed list of fragments, taking the page title for each position from a
 * parallel string array.
 */
package com.bridenix.zhaosubao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页Fragment适配器，每页一个标题
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;
	/**
	 * Read with the same index as fragmentList, so it needs at least as many entries as there are
	 * fragments or getPageTitle goes out of bounds.
	 */
	private String[] titles;

	public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
		super(fm);
		this.fragmentList = fragmentList;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for an item only when it has no fragment stored for that
		// position.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
