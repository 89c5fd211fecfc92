/*
 * Settings screen where five clickable rows share one listener. Back closes the screen, and notice
 * and change-password each open their own screen. Gesture lock first asks for the login password
 * in a popup. Logout tells the server, clears the stored login and starts over at the login
 * screen.
 */
package com.bridenix.zhaosubao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.view.ComfirmPwdPopwin;

/**
 * 设置：通知设置、手势密码、修改密码、退出登录
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.back).setOnClickListener(clickListener);
		findViewById(R.id.setting_notice).setOnClickListener(clickListener);
		findViewById(R.id.setting_gesturelock).setOnClickListener(clickListener);
		findViewById(R.id.setting_changepwd).setOnClickListener(clickListener);
		findViewById(R.id.setting_logout).setOnClickListener(clickListener);
	}

	/**
	 * This is a field initializer, so it runs during construction and is already set when onCreate
	 * attaches it, even though it is declared below.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.setting_notice:
				startActivity(new Intent(SettingActivity.this, SettingNoticeActivity.class));
				break;
			case R.id.setting_gesturelock:
				// 先验证登录密码
				new ComfirmPwdPopwin(SettingActivity.this, mapp).show(v);
				break;
			case R.id.setting_changepwd:
				startActivity(new Intent(SettingActivity.this, EditPwdActivity.class));
				break;
			case R.id.setting_logout:
				// No callback is passed, so the server's reply is ignored. The token must be read
				// here, before the next line clears the login.
				OkHttpClientManager.postAsyn("https://app.example//member/logout", null, null, null, mapp.getLoginer().getToken());
				mapp.setLoginer(null);
				Intent in = new Intent(SettingActivity.this, LoginActivity.class);
				// CLEAR_TASK only takes effect together with NEW_TASK; it empties the task, so
				// pressing back on the login screen cannot return to this screen or earlier ones.
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				finish();
				break;
			}
		}
	};
}
