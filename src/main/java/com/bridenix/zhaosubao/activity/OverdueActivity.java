/*
 * Shows overdue items in three swipeable tabs (全部, 货款, 借款), each backed by its own
 * OverdueFragment. initParam reads a parcelable parameter object from the launching intent; its
 * layout name becomes the title and the suffix of the statistics page name. It builds one fragment
 * per title, gives them to the pager adapter and links the tab strip to the ViewPager. When a tab
 * is selected, its index is mapped to a funds type, and that tab's fragment is asked to load data
 * for the caller's day type.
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
import com.bridenix.zhaosubao.domain.HomeListViewDetaiParam;
import com.bridenix.zhaosubao.fragment.OverdueFragment;
import com.bridenix.zhaosubao.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * fragmentList and TITLE must stay the same length and order, because onPageSelected uses the page
 * position to index fragmentList and to pick the funds type.
 */
public class OverdueActivity extends BaseActivity {
    // 标题显示
    private TextView mTitleTv;
    // 返回按钮
    private Button mBackBtn;
    // 可滑动的Fragment布局
    private ViewPager mCommonViewPager;
    // 自定义的标签栏布局
    private PagerSlidingTabStrip mTagLayout;
    // Fragment实例
    private OverdueFragment mFragment = null;
    // Fragment实例集合
    private List<Fragment> fragmentList = null;
    // 自定义的Fragment适配器
    private TabFragmentPagerAdapter mCommonFragmentPagerAdapter = null;
    // 标题
    private String[] TITLE = {"全部", "货款", "借款"};
    // Fragment列表下的标题名字(传递到Fragment里面使用)
    private String layoutName = "";
    // 数据
    private HomeListViewDetaiParam param = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview_layout);
        initParam();
    }

    /**
     * The launcher must put a parcelable under "home_listview_detail_param"; without extras or
     * that key, param is null and getLayoutName fails.
     */
    private void initParam() {
        // 数据接收
        param = getIntent().getExtras().getParcelable("home_listview_detail_param");
        // 用于Fragment的加载和百度统计
        layoutName = param.getLayoutName();
        // 返回按钮
        mBackBtn = (Button) findViewById(R.id.id_back_common_listview_btn);
        // 标题显示
        mTitleTv = (TextView) findViewById(R.id.id_title_name_common_listview_btn);
        // 可滑动的Fragment布局
        mCommonViewPager = (ViewPager) findViewById(R.id.id_common_listview_vp);
        // 自定义的标签栏布局
        mTagLayout = (PagerSlidingTabStrip) findViewById(R.id.id_common_listview_tablayout);
        // 按钮的监听器
        mBackBtn.setOnClickListener(clickListener);
        // 标题的赋值
        mTitleTv.setText(layoutName);
        // 生成fragment
        fragmentList = new ArrayList<>();
        // 生成fragment集合
        for (int i = 0; i < TITLE.length; i++) {
            // Only the first tab's fragment gets "true" as its first argument, and the other two
            // get "false"; all three share the layout name, the caller's day type and 0.
            if (i == 0) {
                mFragment = OverdueFragment.getInstance(new HomeListViewDetaiParam("true", layoutName, param.getDayType(), 0));
            } else {
                mFragment = OverdueFragment.getInstance(new HomeListViewDetaiParam("false", layoutName, param.getDayType(), 0));
            }
            // The list is filled in TITLE order, so index i here matches page position i in the
            // pager.
            fragmentList.add(mFragment);
        }
        // 将标题和fragment输入到适配器当中
        mCommonFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, TITLE);
        // 设置适配器
        mCommonViewPager.setAdapter(mCommonFragmentPagerAdapter);
        // 设置可滑动的Fragment布局
        mTagLayout.setViewPager(mCommonViewPager);
        // ViewPager的监听
        mTagLayout.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The statistics page name is the user's mobile number followed directly by layoutName,
        // and onPause ends the page with the same name.
        StatService.onPageStart(this, mapp.getLoginer().getMobile()
                + layoutName);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, mapp.getLoginer().getMobile()
                + layoutName);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Tab order is 全部, 货款, 借款, but the server codes are 0 for all, 2 for goods payments and 1
        // for loans, so positions map 0→0, 1→2, 2→1. For example, selecting 货款 (position 1) calls
        // loadData(dayType, 2).
        @Override
        public void onPageSelected(int position) {
            // 1是借款，2是货款，0是全部
            int funds_type = 1;
            // The starting value of 1 only applies to a position outside 0 to 2, and with three
            // titles no such page exists.
            if (position == 0) {
                funds_type = 0;
            } else if (position == 1) {
                funds_type = 2;
            } else if (position == 2) {
                funds_type = 1;
            }
            ((OverdueFragment) fragmentList.get(position)).loadData(param.getDayType(), funds_type);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_back_common_listview_btn:
                    finish();
                    break;
            }
        }
    };
}
