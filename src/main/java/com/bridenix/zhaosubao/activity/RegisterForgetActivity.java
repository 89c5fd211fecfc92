/*
 * Handles both sign-up and password recovery on one form, chosen by the integer "tag" extra: 0 or
 * absent means register, any positive value means recovery, which swaps the title, hides the
 * agreement area and picks the matching pair of endpoints. Getting a code posts the mobile number
 * and, on success, starts a one-second countdown that keeps the button disabled; Next validates
 * locally and then checks the code on the server. In register mode a confirmed code forwards
 * mobile, code and MD5 password to CompleteInfoActivity; in recovery mode it goes on to post the
 * new password and, on success, stores the returned user and opens MainActivity.
 */
package com.bridenix.zhaosubao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cndemoz.avalidations.EditTextValidator;
import com.cndemoz.avalidations.ValidationModel;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.BaseObject;
import com.bridenix.zhaosubao.model.LoginObject;
import com.bridenix.zhaosubao.support.MD5;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.support.StringUtil;
import com.bridenix.zhaosubao.validator.MobileValidation;
import com.bridenix.zhaosubao.validator.NotNullValidation;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterForgetActivity extends BaseActivity {
	private ImageView back;
	private TextView common_title;
	private EditText username; // 用户名
	private EditText code; // 验证码
	private Button code_get; // 获取验证码
	private EditText password; // 密码
	private CheckBox password_box; // 密码显示
	private LinearLayout agree_area; // 服务协议
	private CheckBox agree;
	private TextView agreement;
	private Button next; // 下一步

	// 定时器（验证码成功获取后倒计时）
	private Timer timer;
	/**
	 * Created on the UI thread in the get-code click, so the timer task posts its view updates
	 * back to that thread.
	 */
	private Handler handler; // 定时器Handler
	private TimerTask task; // 定时任务

	private String url_save = "https://api.example//user/find_password3"; // 找回密码
	private String url_get_code_register = "https://api.example//user/register1"; // 注册时获取验证码
	private String url_validate_code_register = "https://api.example//user/register2"; // 注册时验证验证码
	private String url_get_code_find = "https://api.example//user/find_password1"; // 忘记密码获取验证码
	private String url_validate_code_find = "https://api.example//user/find_password2"; // 忘记密码验证验证码

	/**
	 * Set once in initData from the tag; getCode and validateCode read these, never the four fixed
	 * URLs directly.
	 */
	private String url_get_code; // 获取验证码
	private String url_validate_code; // 验证验证码

	/**
	 * Rebuilt as a new map by initParam or initParam_post right before each request, so a request
	 * sends only the fields its builder put in.
	 */
	private Map<String, String> param;

	private Integer tag = 0; // 标记业务来源 0：注册 1：忘记密码

	private EditTextValidator mobileValidator; // 手机号验证
	/**
	 * Stays true from a valid get-code tap until the countdown ends or the request fails, so taps
	 * in between are ignored.
	 */
	private boolean isClick_get = false; // 防止重复点击获取验证码按钮
	private boolean isClick = false; // 防止重复点击按钮
	/**
	 * Decremented before display, so the first tick shows 59; reset to 60 when the countdown
	 * finishes.
	 */
	private int timeCount = 60; // 验证码获取后60秒后重新计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_forget);

		initView();
		initData();
		initEvent();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		common_title = (TextView) findViewById(R.id.common_title);
		username = (EditText) findViewById(R.id.username);
		code = (EditText) findViewById(R.id.code);
		code_get = (Button) findViewById(R.id.code_get);
		password = (EditText) findViewById(R.id.mobile_content);
		password_box = (CheckBox) findViewById(R.id.password_box);
		agree_area = (LinearLayout) findViewById(R.id.agree_area);
		agree = (CheckBox) findViewById(R.id.agree);
		agreement = (TextView) findViewById(R.id.agreement);
		next = (Button) findViewById(R.id.next);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// Any positive tag selects recovery; zero, negative or missing selects register.
		tag = getIntent().getIntExtra("tag", 0);
		if (tag > 0) {
			common_title.setText("忘记密码");
			agree_area.setVisibility(View.GONE);
			url_get_code = url_get_code_find;
			url_validate_code = url_validate_code_find;
		} else {
			common_title.setText("注册");
			url_get_code = url_get_code_register;
			url_validate_code = url_validate_code_register;
		}

		// Only checks the mobile format; reused by the get-code click and by validate().
		mobileValidator = new EditTextValidator(this)
				.add(new ValidationModel(username, new MobileValidation()))
				.execute();

		// Attached to the next button with not-null rules on mobile, code and password; it is not
		// kept in a field.
		new EditTextValidator(this)
				.setButton(next)
				.add(new ValidationModel(username, new NotNullValidation()))
				.add(new ValidationModel(code, new NotNullValidation()))
				.add(new ValidationModel(password, new NotNullValidation()))
				.execute();
	}

	private void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops a running countdown so its task no longer posts to this screen's views
				// after it closes.
				if (timer != null) {
					timer.cancel();
				}
				finish();
			}
		});

		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(RegisterForgetActivity.this,
						AgreementActivity.class);
				startActivity(in);
			}
		});

		code_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClick_get) {
					return;
				}
				// A new Handler, daemon Timer and task are built per request because a cancelled
				// Timer cannot schedule again; the task is only scheduled once the server accepts.
				if (mobileValidator.validate()) {
					isClick_get = true;
					handler = new Handler();
					timer = new Timer(true);
					task = new TimerTask() {
						public void run() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									timeCount--;
									if (timeCount > 0) {
										code_get.setText(timeCount + "S"
												+ "重新发送");
										code_get.setEnabled(false);
									} else {
										// Reaching zero ends the countdown and restores the label,
										// the button and the tap guard for another request.
										timer.cancel();
										timeCount = 60;
										code_get.setText("获取验证码");
										code_get.setEnabled(true);
										isClick_get = false;
									}
								}
							});
						}
					};
					getCode();
				}
			}
		});

		password_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				password
						.setTransformationMethod(isChecked ? HideReturnsTransformationMethod
								.getInstance() : PasswordTransformationMethod
								.getInstance());
				// Keeps the cursor at the end of the text after the transformation change.
				password.setSelection(password.getText().length());
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// isClick is cleared in every callback of validateCode and postData, so Next
				// accepts taps again after each reply.
				if (isClick) {
					return;
				}
				if (validate()) {
					isClick = true;
					validateCode();
				}
			}
		});
	}

	private void getCode() {
		initParam();
		// On error or a non-positive status the still-unscheduled timer is cancelled and the guard
		// cleared; a positive status runs the task at once and then every 1000 ms. The server
		// message is toasted in both response cases.
		OkHttpClientManager.postAsyn(url_get_code, param, new OkHttpClientManager.ResultCallback<BaseObject>() {

					@Override
					public void onError(Request request, Exception e) {
						isClick_get = false;
						timer.cancel();
						Toast.makeText(RegisterForgetActivity.this,
								"获取验证码失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(BaseObject response) {
						if (response.getStatus() > 0) {
							timer.schedule(task, 0, 1000);
						} else {
							isClick_get = false;
							timer.cancel();
						}

						Toast.makeText(RegisterForgetActivity.this,
								response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}, this, "");
	}

	/**
	 * 校验验证码
	 */
	private void validateCode() {
		initParam();

		OkHttpClientManager.postAsyn(url_validate_code, param,
				new OkHttpClientManager.ResultCallback<BaseObject>() {

					@Override
					public void onError(Request request, Exception e) {
						isClick = false;
						Toast.makeText(RegisterForgetActivity.this,
								"验证失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(BaseObject response) {
						isClick = false;
						// A positive status means the server accepted the code.
						if (response.getStatus() > 0) {
							if (tag > 0) {
								postData();
							} else {
								Intent in = new Intent(
										RegisterForgetActivity.this,
										CompleteInfoActivity.class);
								in.putExtra("mobile",
										username.getText().toString());
								in.putExtra("verifycode",
										code.getText().toString());
								in.putExtra("password", MD5.md5(password
										.getText().toString()));
								startActivity(in);
								finish();
							}
						} else {
							Toast.makeText(RegisterForgetActivity.this,
									response.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, this, "");
	}
	/**
	 * 找回密码
	 */
	private void postData() {
		initParam_post();
		OkHttpClientManager.postAsyn(url_save, param, new OkHttpClientManager.ResultCallback<LoginObject>() {

			@Override
			public void onError(Request request, Exception e) {
				isClick = false;
				Toast.makeText(RegisterForgetActivity.this,
						"验证失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();}

			@Override
			public void onResponse(LoginObject response) {
				isClick = false;
				if(response.getStatus()>0){
					mapp.setLoginer(response.getData());
					Intent in = new Intent(RegisterForgetActivity.this, MainActivity.class);
					startActivity(in);
					finish();
				}else{
					Toast.makeText(RegisterForgetActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, this, "");
	}

	/**
	 * Checks in order and stops at the first failure: mobile format, password of at least 6
	 * characters, then the agreement box. For example a valid mobile with a 5-character password
	 * gives the length toast and false, whatever the agreement box holds.
	 */
	private boolean validate() {
		boolean flag = false;
		if (!mobileValidator.validate()) {
			flag = false;
		} else {
			if (password.getText().length() < 6) {
				Toast.makeText(this, "请正确填写您的密码，密码至少需要6位",
						Toast.LENGTH_SHORT).show();
				flag = false;
			} else {
				if (!agree.isChecked()) {
					Toast.makeText(this, "请同意本服务协议", Toast.LENGTH_SHORT).show();
					flag = false;
				} else {
					flag = true;
				}
			}
		}

		return flag;
	}
	
	/**
	 * Used both for getting and for checking a code; verifycode is added only when
	 * StringUtil.isNotNull accepts the field's text, so a get-code request before any code is
	 * typed carries just the mobile.
	 */
	private void initParam() {
		param = new HashMap<String, String>();
		param.put("mobile", username.getText().toString());
		if (StringUtil.isNotNull(code.getText().toString())) {
			param.put("verifycode", code.getText().toString());
		}
	}

	/**
	 * Unlike initParam, always sends verifycode and adds the password as its MD5 hash, matching
	 * what register mode passes to CompleteInfoActivity.
	 */
	private void initParam_post() {
		param = new HashMap<String, String>();
		param.put("mobile", username.getText().toString());
		param.put("verifycode", code.getText().toString());
		param.put("password", MD5.md5(password.getText().toString())); //密码进行加密
	}

	/**
	 * After the default back handling, the back view's click also runs, cancelling any countdown
	 * timer before finish.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		back.performClick();
	}

	/**
	 * Page names for StatService follow the tag, so the two modes are reported as separate pages.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (tag > 0) {
			StatService.onPageStart(this, "忘记密码");
		} else {
			StatService.onPageStart(this, "注册");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (tag > 0) {
			StatService.onPageEnd(this, "忘记密码");
		} else {
			StatService.onPageEnd(this, "注册");
		}
	}

	/**
	 * Cancels the countdown when the screen is destroyed without going through the back view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
}
