/*
 * Splash screen that shows its layout for 2.5 seconds and then opens one next screen and closes
 * itself. On first use it opens the leader screen. Without a login token it opens login. With a
 * gesture password turned on and set, it opens the gesture lock and passes the password; otherwise
 * it opens login.
 */
package com.bridenix.zhaosubao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;
import com.bridenix.zhaosubao.support.StringUtil;

public class WelcomeActivity extends BaseActivity {
	
	Intent intent;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		// The delay is in milliseconds; onDestroy removes the pending Runnable.
		handler.postDelayed(new Runnable() {
			public void run() {
				goActivity();
			}
		}, 2500);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(WelcomeActivity.this, "启动页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(WelcomeActivity.this, "启动页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left before the delay ended: the next screen is not opened.
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * The checks run in order, so the first-use flag wins over any stored login. A logged-in user
	 * with the gesture flag on but no gesture password set falls to the last branch and goes to
	 * login.
	 */
	private void goActivity(){
		if(!SharePreferenceUtil.getBoolean(WelcomeActivity.this, "user_not_first_use")){
			intent = new Intent();
			intent.setClass(WelcomeActivity.this, LeaderActivity.class);
			startActivity(intent);
			finish();
		}else if(mapp.getLoginer() == null || !StringUtil.isNotNull(mapp.getLoginer().getToken())){
			intent = new Intent();
			intent.setClass(WelcomeActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}else if(mapp.getLoginer().getIsHandPassword()>0 && StringUtil.isNotNull(mapp.getLoginer().getHandPassword())){
			intent = new Intent();
			intent.setClass(WelcomeActivity.this, GestureLockActivity.class);
			intent.putExtra("pwd", mapp.getLoginer().getHandPassword());
			startActivity(intent);
			finish();
		}else{
			intent = new Intent();
			intent.setClass(WelcomeActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
