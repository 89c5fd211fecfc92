/*
 * Shows the "我" profile tab. The layout is inflated and bound once, filled with the logged-in
 * user's mobile number and company name, and wired so each entry opens its own activity. hadInit
 * keeps the cached groupView across view recreation, so setup is skipped later and the tree is
 * only detached from any old parent before it is returned. The avatar is read again from
 * preferences on every start, so a change made on another screen shows when the user comes back.
 */
package com.bridenix.zhaosubao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosubao.MyApplication;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.activity.AboutzsbActivity;
import com.bridenix.zhaosubao.activity.AboutzslActivity;
import com.bridenix.zhaosubao.activity.AdviseActivity;
import com.bridenix.zhaosubao.activity.HelpActivity;
import com.bridenix.zhaosubao.activity.InfoActivity;
import com.bridenix.zhaosubao.activity.SettingActivity;
import com.bridenix.zhaosubao.support.ResourceUtil;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;

/**
 *  我的
 */
public class MineFragment extends Fragment {

	private LinearLayout groupView ;
	
	private LinearLayout info_area;
	private TextView username;
	private TextView company;
	
	private ImageView username_image;
	
	private TextView about_zsb;
	private TextView about_zsl;
	private TextView advise;
	private TextView help;
	private TextView setting;
	
	private MyApplication mapp;
	
	/**
	 * Set from the result of initView, which always returns true, so setup in onCreateView runs
	 * once per fragment instance.
	 */
	private boolean hadInit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// 防止重复初始化
		if (!hadInit) {
			// 主布局元素
			groupView = (LinearLayout) inflater.inflate(R.layout.fragment_mine, container, false);
			// initView must run before initData and initEvent, because both of them use the views
			// it binds.
			hadInit = initView();
			initData();
			initEvent();
		}
		
		// 缓存的rootView需要判断是否已经被加过parent，
		//如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) groupView.getParent();
		if (parent != null) {
			parent.removeView(groupView);
		}
		
		return groupView;
	}
	
	/**
	 * 绑定控件
	 * @return boolean
	 */
	private boolean initView(){
		
		info_area = (LinearLayout) groupView.findViewById(R.id.info_area);
		
		username_image = (ImageView) groupView.findViewById(R.id.username_image);
		
		username = (TextView) groupView.findViewById(R.id.username);
		company = (TextView) groupView.findViewById(R.id.company);
		
		about_zsb = (TextView) groupView.findViewById(R.id.about_zsb);
		about_zsl = (TextView) groupView.findViewById(R.id.about_zsl);
		advise = (TextView) groupView.findViewById(R.id.advise);
		help = (TextView) groupView.findViewById(R.id.help);
		setting = (TextView) groupView.findViewById(R.id.setting);
		
		return true;
	}
	
	/**
	 * 初始化要展示的数据
	 */
	private void initData(){
		
		mapp = ((MyApplication) getActivity().getApplication());
		
		// Name and company are set only during first setup, so later changes to the login record
		// do not show while this instance keeps its view.
		username.setText(mapp.getLoginer().getMobile());
		company.setText(mapp.getLoginer().getCompanyName());
	}
	
	/**
	 * 设置点击事件
	 */
	private void initEvent(){
		
		// 个人信息
		info_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every entry in initEvent follows this pattern: an explicit Intent started from
				// the host activity, with no extras.
				Intent in = new Intent(getActivity(), InfoActivity.class);
				getActivity().startActivity(in);
			}
		});
		
		// 打开 AboutzsbActivity
		about_zsb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), AboutzsbActivity.class);
				getActivity().startActivity(in);
			}
		});
		
		// 打开 AboutzslActivity
		about_zsl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), AboutzslActivity.class);
				getActivity().startActivity(in);
			}
		});
		
		// 意见反馈
		advise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), AdviseActivity.class);
				getActivity().startActivity(in);
			}
		});
		
		// 帮助中心
		help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), HelpActivity.class);
				getActivity().startActivity(in);
			}
		});
		
		// 设置
		setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), SettingActivity.class);
				getActivity().startActivity(in);
			}
		});
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// 设置用户头像
	    String image_name = SharePreferenceUtil.getString(getActivity(), "username_image", "mine_one");
		// The stored name, "mine_one" by default, is looked up as a drawable resource by name, and
		// the resulting id is set on the avatar.
		username_image.setImageResource(ResourceUtil.getResourceId(getActivity(), image_name, "drawable"));
	}
	
	@Override
	public void onResume() {
        super.onResume();
        // The "我" page label must match the one in onPause, so the start and end statistics pair
        // up.
        StatService.onPageStart(getActivity(), "我");
    }
	@Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "我");
    }
}
