/*
 * Runs the gesture lock in one of two modes, chosen by the launching intent. With a "pwd" extra it
 * checks drawn patterns against that key. Without one it walks the user through drawing a new
 * pattern and then confirming it. Gesture events from GestureLockView drive the shared fields pwd,
 * confirmPwd, isHandPassword and loginCount. A completed setting, a matching confirmation or five
 * failed checks all go through saveNetPwd, which posts the values, stores them on the logged-in
 * user via saveLocalPwd and calls goActivity to pick the next screen from pwd.
 */
package com.bridenix.zhaosubao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.MyApplication;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.BaseObject;
import com.bridenix.zhaosubao.support.MD5;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.support.ResourceUtil;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;
import com.bridenix.zhaosubao.support.StringUtil;
import com.bridenix.zhaosubao.view.gesturelockview.GestureLockView;

import java.util.HashMap;
import java.util.Map;

public class GestureLockActivity extends Activity {

	private RelativeLayout title_next;

	private TextView title, next, hint, otherlogin;

	private GestureLockView gesturelock;

	private Button reset, confirm;

	private LinearLayout btn_area;

	/**
	 * Counts consecutive wrong patterns; reaching 5 ends the attempt, and in confirm mode it is
	 * reset to 0 so the user can try again.
	 */
	private Integer loginCount = 0;

	/**
	 * True while setting a new pattern (no pwd extra); it makes a matching gesture save the
	 * pattern instead of opening the next screen.
	 */
	private boolean confirmPwd = false;

	private String pwd, mobile;

	private String url = "https://app.example//admin/member/management/set_hand_password";

	/**
	 * Sent as isHandPassword and stored on the user; it stays 1 unless the user skips setup or
	 * fails five checks, and both of those set it to 0.
	 */
	private Integer isHandPassword = 1;

	private MyApplication mapp;

	private Map<String, String> param;

	Intent go;

	/**
	 * Taken from the "isfinish" extra; when true the skip button reads as cancel, and a result
	 * with a pwd just closes this screen instead of opening MainActivity.
	 */
	private boolean isfinish;

	private ImageView username_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesturelock);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		title_next = (RelativeLayout) findViewById(R.id.title_next);
		username_image = (ImageView) findViewById(R.id.username_image);
		title = (TextView) findViewById(R.id.title);
		next = (TextView) findViewById(R.id.next);
		hint = (TextView) findViewById(R.id.hint);
		gesturelock = (GestureLockView) findViewById(R.id.gesturelock);
		btn_area = (LinearLayout) findViewById(R.id.btn_area);
		reset = (Button) findViewById(R.id.reset);
		confirm = (Button) findViewById(R.id.confirm);
		otherlogin = (TextView) findViewById(R.id.otherlogin);
	}

	private void initData() {
		mapp = (MyApplication) getApplication();
		mobile = mapp.getLoginer().getMobile();
		String image_name = SharePreferenceUtil.getString(this,
				"username_image", "mine_one");
		Intent in = getIntent();

		pwd = in.getStringExtra("pwd");
		isfinish = in.getBooleanExtra("isfinish", false);
		// A pwd extra that passes isNotNull means verify mode: the view gets the stored key, and
		// the title bar and reset/confirm buttons are hidden; otherwise the view is put in setting
		// mode.
		if (StringUtil.isNotNull(pwd)) {
			gesturelock.setKey(pwd);
			title_next.setVisibility(View.GONE);
			btn_area.setVisibility(View.GONE);
			title.setText("输入手势密码");
		} else {
			username_image.setVisibility(View.GONE);
			if (isfinish) {
				next.setText("取消");
			}
			confirmPwd = true;
			gesturelock.setIsSetting(true);
			title.setText("设置手势密码");
		}
		username_image.setImageResource(ResourceUtil.getResourceId(this,
				image_name, "drawable"));
	}

	private void initEvent() {
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isfinish) {
					finish();
				} else {
					// 跳过
					isHandPassword = 0;
					// Skipping still uploads a value, the MD5 of a fixed string, with
					// isHandPassword 0, so pwd is filled when goActivity checks it.
					pwd = MD5.md5("0000");
					saveNetPwd();
				}

			}
		});
		otherlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mapp.getLoginer() != null) {
					OkHttpClientManager.postAsyn("https://app.example//member/logout", null, null,
							null, mapp.getLoginer().getToken());
					mapp.setLoginer(null);
				}
				// 切换用户
				Intent in = new Intent(GestureLockActivity.this,
						LoginActivity.class);
				// Clearing the task and starting a new one leaves LoginActivity as the only
				// screen, so back cannot reach screens of the logged-out user.
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				finish();
			}
		});
		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirm.setEnabled(false);
				gesturelock.reSet();

			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the view from drawing to checking: the pattern kept by OnSettingFinish
				// becomes the key, so the next gesture must match it, and because confirmPwd is
				// still true a match saves it.
				gesturelock.setKey(pwd);
				gesturelock.setIsSetting(false);
				title.setText("请确认手势密码");
				next.setVisibility(View.GONE);
				confirm.setEnabled(false);
				btn_area.setVisibility(View.GONE);
				otherlogin.setVisibility(View.GONE);
				hint.setVisibility(View.GONE);
			}
		});

		gesturelock.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

			@Override
			public void OnGestureFinish(boolean result) {
				if (result) {
					if (confirmPwd) {
						saveNetPwd();
					} else {
						goActivity();
					}
				} else {
					loginCount++;
					// Example: after four misses the hint shows 5 - 4 = 1 try left, and the fifth
					// miss lands here. In confirm mode the user starts over in setting mode. In
					// verify mode pwd is emptied and saved with isHandPassword 0 before goActivity
					// checks it.
					if (loginCount == 5) {
						if (confirmPwd) {// 设置与确认密码错误
							gesturelock.setIsSetting(true);
							loginCount = 0;
							title.setText("请重新设置手势密码");
							next.setVisibility(View.VISIBLE);
							btn_area.setVisibility(View.VISIBLE);
							otherlogin.setVisibility(View.VISIBLE);
						} else {// 登录密码错误
							StatService.onEvent(GestureLockActivity.this,
									"GestureMultipleInputError", "手势输入错误达到5次");
							isHandPassword = 0;
							pwd = "";
							saveNetPwd();
						}
					} else {
						if (confirmPwd) {
							hint.setVisibility(View.VISIBLE);
							hint.setText("确认密码错误，请重试");
						} else {
							hint.setVisibility(View.VISIBLE);
							hint.setText("密码输入错误，您还可以输入"
									+ (5 - loginCount) + "次");
						}
					}
				}

			}

			@Override
			public void OnSettingFinish(String result) {
				// More than three characters are required: a result of length 4 is kept in pwd and
				// enables confirm, while a result of length 3 clears the view and shows a hint
				// asking for at least four points.
				if (result.length() > 3) {
					pwd = result;
					confirm.setEnabled(true);
				} else {
					gesturelock.reSet();
					hint.setVisibility(View.VISIBLE);
					hint.setText("请至少连接4个点");
				}
			}
		});
	}

	/**
	 * Every outcome (network error, status of 0 or below, or success) saves the same values
	 * locally and moves on through goActivity; only the toast differs.
	 */
	private void saveNetPwd() {
		initParam();
		OkHttpClientManager.postAsyn(url, param, new OkHttpClientManager.ResultCallback<BaseObject>() {

			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(GestureLockActivity.this, "应用异常，请检查网络是否通畅",
						Toast.LENGTH_SHORT).show();
				saveLocalPwd();// 网络异常保存一次到本地
				goActivity();
			}

			@Override
			public void onResponse(BaseObject response) {
				if (response.getStatus() > 0) {
					saveLocalPwd();// 保存到本地
					goActivity();
				} else {
					Toast.makeText(GestureLockActivity.this,
							response.getMsg(), Toast.LENGTH_SHORT).show();
					saveLocalPwd();// 保存到本地
					goActivity();
				}
			}
		}, this, mapp.getLoginer().getToken());
	}

	private void saveLocalPwd() {
		mapp.getLoginer().setHandPassword(pwd);
		mapp.getLoginer().setIsHandPassword(isHandPassword);
		// The pattern and flag are set on the user object first and then handed back through
		// setLoginer so MyApplication receives the change.
		mapp.setLoginer(mapp.getLoginer());
	}

	private void initParam() {
		param = new HashMap<String, String>();
		param.put("handPassword", pwd);
		param.put("isHandPassword", isHandPassword.toString());
	}

	private void goActivity() {
		// With a pwd value it either finishes (isfinish) or opens MainActivity; otherwise it logs
		// out on the server and clears the task into LoginActivity, as the switch-user link does.
		if (StringUtil.isNotNull(pwd)) {
			if (isfinish) {
				finish();
				return;
			} else {
				go = new Intent(GestureLockActivity.this, MainActivity.class);
			}
		} else {
			if (mapp.getLoginer() != null) {
				OkHttpClientManager.postAsyn("https://app.example//member/logout", null, null, null,
						mapp.getLoginer().getToken());
				mapp.setLoginer(null);
			}
			go = new Intent(GestureLockActivity.this, LoginActivity.class);
			go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity(go);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page names combine the mobile number with the mode, verify or setting, decided by
		// whether pwd is set.
		if (StringUtil.isNotNull(pwd)) {
			StatService.onPageStart(this, mobile + "-输入手势密码界面");
		} else {
			StatService.onPageStart(this, mobile + "-手势密码设置");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (StringUtil.isNotNull(pwd)) {
			StatService.onPageEnd(this, mobile + "-输入手势密码界面");
		} else {
			StatService.onPageEnd(this, mobile + "-手势密码设置");
		}
	}

	@Override
	public void onBackPressed() {
		// Back sends the user to the home screen without finishing, so this activity stays on top
		// of its task.
		Intent in = new Intent();
		in.setAction(Intent.ACTION_MAIN);
		in.addCategory(Intent.CATEGORY_HOME);
		startActivity(in);
	}

}
