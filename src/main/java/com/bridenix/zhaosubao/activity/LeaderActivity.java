/*
 * Shows a swipeable first-run guide of full-screen images, with a row of page dots and a skip
 * label that fades in. initView builds one dot and one ImageView for each drawable in images, and
 * the pager adapter serves those same views in order. A page-change listener hides the dots and
 * shows a bottom button on the last page. Either the skip label or that button stores the
 * "user_not_first_use" flag as true, opens LoginActivity and finishes this activity so it is not
 * left on the back stack.
 */
package com.bridenix.zhaosubao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class LeaderActivity extends BaseActivity{
	
	private ViewPager leader_viewpager;
	private Button leader_bottombtn;
	private LinearLayout leader_dot;
	private TextView leader_pass;
	
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * The length of this array sets the number of dots, the number of pages and the index of the
	 * last page, which is where the bottom button appears.
	 */
	private Integer[] images = {R.drawable.leader1,R.drawable.leader2};
	private List<View> dots = new ArrayList<View>();
	/**
	 * Fades from fully transparent to opaque, and runs over 3000 ms once started in initView.
	 */
	private AlphaAnimation aa = new AlphaAnimation(0, 1);//定义透明度变化动画
	/**
	 * Index of the dot currently shown as disabled, so the next page change can re-enable it.
	 */
	int oldposition = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader);
		initView();
		initEvent();
		initData();
	}
	public void initView() {
		leader_viewpager = (ViewPager) findViewById(R.id.leader_viewpager);
		leader_bottombtn = (Button) findViewById(R.id.leader_bottombtn);
		leader_dot = (LinearLayout) findViewById(R.id.leader_dot);
		leader_pass = (TextView) findViewById(R.id.leader_pass);
		aa.setDuration(3000);
		leader_pass.startAnimation(aa);
		leader_pass.setVisibility(View.VISIBLE);
		// Each drawable gets a matching dot and image at the same index, so dots.get(i) and
		// imageViews.get(i) always describe page i.
		for(int i=0;i<images.length;i++){
			View dot = new View(this);
			dot.setBackgroundResource(R.drawable.dot_selector);
			// The disabled state marks the current page through dot_selector, and the pager opens
			// on page 0.
			if(i==0){
				dot.setEnabled(false);
			}
			// Each dot is 20×20 px with 4 px on each side, so two dots take 56 px of width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,20);
			params.setMargins(4, 0, 4, 0);
			leader_dot.addView(dot, params);
			dots.add(dot);
			
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(images[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
	}
	
	public void initEvent() {
		leader_pass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting this flag before leaving records that the guide has been seen, and
				// finish() removes the guide from the back stack.
				SharePreferenceUtil.setValue(LeaderActivity.this, "user_not_first_use", true);
				Intent intent = new Intent();
				intent.setClass(LeaderActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		leader_bottombtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharePreferenceUtil.setValue(LeaderActivity.this, "user_not_first_use", true);
				Intent intent = new Intent();
				intent.setClass(LeaderActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		leader_viewpager.addOnPageChangeListener(new MyPageChangeListener());
	}
	public void initData() {
		leader_viewpager.setAdapter(new MyPageAdapter());
	}
	
	private class MyPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The prebuilt ImageView doubles as the page key, which is why isViewFromObject can
		 * compare the two by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View) object);
		}
		
		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
	 
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// With two images this branch runs for position 1. Dots are only re-marked on the
			// other pages, so oldposition keeps the last index that was not the final page.
			if(position == images.length-1){
				leader_dot.setVisibility(View.GONE);
				leader_bottombtn.setVisibility(View.VISIBLE);
			}else{
				leader_dot.setVisibility(View.VISIBLE);
				leader_bottombtn.setVisibility(View.GONE);
				dots.get(oldposition).setEnabled(true);
				dots.get(position).setEnabled(false);
				oldposition = position;
			}
		}
		
	}
	
    @Override
    protected void onResume(){
        super.onResume();
        // Page start and end are paired across onResume and onPause, so the statistics record the
        // time spent on this screen.
        StatService.onPageStart(LeaderActivity.this, "引导页");
    }
    @Override
    protected void onPause(){
        super.onPause();
        StatService.onPageEnd(LeaderActivity.this, "引导页");
    }
    

}
