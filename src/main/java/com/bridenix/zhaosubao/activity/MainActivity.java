/*
 * Builds the two-tab main screen. A FragmentTabHost shows the home or mine fragment in the
 * realtabcontent container, and each tab's indicator is a small inflated view with an icon and a
 * label.
 */
package com.bridenix.zhaosubao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.fragment.HomeFragment;
import com.bridenix.zhaosubao.fragment.MineFragment;

/**
 * 主界面：首页、我的两个标签
 */
public class MainActivity extends BaseActivity {

	private FragmentTabHost mTabHost;

	/**
	 * fragments, tabTexts and tabImages are parallel arrays read with the same index, so adding a
	 * tab needs an entry at the same position in all three.
	 */
	private Class<?>[] fragments = { HomeFragment.class, MineFragment.class };
	private String[] tabTexts = { "首页", "我的" };
	private int[] tabImages = { R.drawable.tab_home_btn, R.drawable.tab_mine_btn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call, because it binds the host to this activity's
		// fragment manager and to the container that shows the selected fragment.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < fragments.length; i++) {
			// The tab text is also the tab's tag, so labels must stay distinct; no arguments
			// bundle is passed to the fragments.
			mTabHost.addTab(mTabHost.newTabSpec(tabTexts[i]).setIndicator(getTabItemView(i)), fragments[i], null);
		}
	}

	private View getTabItemView(int index) {
		// The item is inflated with a null parent, so the layout params of its root element are
		// not applied here.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_main_item, null);
		((ImageView) view.findViewById(R.id.image_view)).setImageResource(tabImages[index]);
		((TextView) view.findViewById(R.id.tab_text)).setText(tabTexts[index]);
		return view;
	}
}
