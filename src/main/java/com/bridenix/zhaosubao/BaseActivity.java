/*
 * Base screen that sends the user to the login or gesture-lock screen when the app comes back from
 * the background. When the app is backgrounded, onStop saves a timestamp and an is_come_back flag
 * in shared preferences. The next onStart of any subclass reads them, clears the flag and calls
 * goActivity, which picks a screen from the login state held in MyApplication. It also forwards
 * resume and pause to JPush, and on destroy it hands itself to OkHttpClientManager.cancelTag.
 */
package com.bridenix.zhaosubao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bridenix.zhaosubao.activity.GestureLockActivity;
import com.bridenix.zhaosubao.activity.LoginActivity;
import com.bridenix.zhaosubao.support.AppUtil;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;
import com.bridenix.zhaosubao.support.StringUtil;

public class BaseActivity extends FragmentActivity {
	/**
	 * Set from getApplication in onCreate, so it is null until a subclass has called
	 * super.onCreate.
	 */
	public MyApplication mapp;
	Intent intent;
	private boolean isComeBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapp = (MyApplication) getApplication();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OkHttpClientManager.cancelTag(BaseActivity.this);
	}

	/**
	 * 是否跳转到登陆界面
	 */
	private void goActivity(boolean need) {
		// 未登录或token为空时跳转登录
		if (mapp.getLoginer() == null || !StringUtil.isNotNull(mapp.getLoginer().getToken())) {
			this.intent = new Intent();
			this.intent.setClass(BaseActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			// With the gesture lock off, the login screen appears only when need is true. An
			// enabled gesture lock is shown on every return, however long the app was away.
			if (mapp.getLoginer().getIsHandPassword() <= 0 || !StringUtil.isNotNull(mapp.getLoginer().getHandPassword())) {// 未开启手势密码
				if (need) {
					this.intent = new Intent();
					this.intent.setClass(BaseActivity.this, LoginActivity.class);
					this.intent.putExtra("isfinish", true);
					startActivity(intent);
				}
			} else {
				this.intent = new Intent();
				this.intent.setClass(BaseActivity.this, GestureLockActivity.class);
				this.intent.putExtra("pwd", mapp.getLoginer().getHandPassword());
				this.intent.putExtra("isfinish", true);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		isComeBack = SharePreferenceUtil.getBoolean(this, "is_come_back");
		Log.d("activity", "isComeBack" + isComeBack);
		Log.d("activity", getClass().toString());
		if (isComeBack) {
			// Five minutes in milliseconds is 300000. Being away six minutes gives end - start =
			// 360000, so need is true.
			long region = 1000 * 60 * 5;// 五分钟大于5分钟到登录界面
			long start = SharePreferenceUtil.getLong(this, "start_timeout");
			long end = System.currentTimeMillis();
			goActivity(end - start > region);
			// The flag is cleared and saved so the onStart calls of later activities do not prompt
			// again.
			isComeBack = false;
			SharePreferenceUtil.setValue(this, "is_come_back", isComeBack);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The time and flag are recorded only when AppUtil.isBackgroundRunning returns true, so
		// other stops leave the flag unset.
		if (AppUtil.isBackgroundRunning(this, getPackageName())) {
			isComeBack = true;
			SharePreferenceUtil.setValue(this, "start_timeout", System.currentTimeMillis());
			SharePreferenceUtil.setValue(this, "is_come_back", isComeBack);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
