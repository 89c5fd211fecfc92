/*
 * Shows the payment record page as three tabs, each backed by its own GoodsCashRecordFragment in a
 * ViewPager linked to a PagerSlidingTabStrip. initParam builds the fragments in TITLE order, so
 * tab index, title and list index stay aligned. Selecting a tab tells the matching fragment to
 * load data for a month span derived from that index.
 */
package com.bridenix.zhaosubao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.adapter.TabFragmentPagerAdapter;
import com.bridenix.zhaosubao.fragment.GoodsCashRecordFragment;
import com.bridenix.zhaosubao.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 货款记录界面
 */
public class GoodsCashRecordActivity extends BaseActivity {

	// 控件
	private TextView mTitleTv; // 标题
	private Button mBackBtn; // 返回

	// vp
	private ViewPager mCommonViewPager;
	// 适配器
	private TabFragmentPagerAdapter mCommonFragmentPagerAdapter;

	/**
	 * Reused as a temporary while the list is built; after that, only the entries in fragmentList
	 * are used.
	 */
	private Fragment mFragment = null;
	private List<Fragment> fragmentList = null;

	private String[] TITLE = { "全部", "一个月", "三个月" };
	private PagerSlidingTabStrip mTagLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout);
		initParam();
	}

	/**
	 * 初始化参数
	 */
	private void initParam() {

		mBackBtn = (Button) findViewById(R.id.id_back_common_listview_btn);
		mBackBtn.setOnClickListener(clickListener);
		mTitleTv = (TextView) findViewById(R.id.id_title_name_common_listview_btn);
		mTitleTv.setText("货款记录");

		mCommonViewPager = (ViewPager) findViewById(R.id.id_common_listview_vp);
		mTagLayout = (PagerSlidingTabStrip) findViewById(R.id.id_common_listview_tablayout);

		fragmentList = new ArrayList<Fragment>();

		// 加载fragment
		for (int i = 0; i < TITLE.length; i++) {
			// Only the first tab's fragment is created with true; the other two are created with
			// false.
			if (i == 0) {
				mFragment = GoodsCashRecordFragment.getInstance(true);
			} else {
				mFragment = GoodsCashRecordFragment.getInstance(false);
			}
			fragmentList.add(mFragment);
		}
		// 绑定适配器
		mCommonFragmentPagerAdapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList, TITLE);
		mCommonViewPager.setAdapter(mCommonFragmentPagerAdapter);
		mTagLayout.setViewPager(mCommonViewPager);

		// The page listener is set on the tab strip rather than the pager, after setViewPager has
		// linked the two.
		mTagLayout.setOnPageChangeListener(pageChangeListener);
	}

	// viewpager显示状态的改变
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// 第三页对应三个月
			int month;
			// Maps tab index to months: index 0 (all) passes 0, index 1 passes 1 and index 2
			// passes 3, matching the one-month and three-month titles.
			if (position == 2) {
				month = 3;
			} else {
				month = position;
			}
			((GoodsCashRecordFragment) fragmentList.get(position))
					.loadData(month);
		}
	};

	// 设置监听事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_back_common_listview_btn:
				GoodsCashRecordActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	// 统计开始
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is ended in onPause so the stats service can pair the start and end
		// calls.
		StatService.onPageStart(this, "货款记录");
	}

	// 统计结束
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "货款记录");
	}
}
