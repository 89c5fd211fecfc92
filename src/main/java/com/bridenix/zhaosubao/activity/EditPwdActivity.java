/*
 * Changes the logged-in user's password, MD5-hashing both the old and the new entry and posting
 * them with the login token. Only the new password is length-checked before sending. A success
 * logs the user out on the server, clears the stored loginer and restarts at LoginActivity in a
 * fresh task. Failures show a toast and allow another try.
 */
package com.bridenix.zhaosubao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.BaseObject;
import com.bridenix.zhaosubao.support.MD5;
import com.bridenix.zhaosubao.support.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class EditPwdActivity extends BaseActivity {
	
	private ImageView back;
	private EditText old_password,new_password;
	private CheckBox old_password_box,new_password_box;
	private Button confirm;

	private String url = "https://api.example//admin/member/management/modify_password";
	
	private Map<String, String> param;
	
	private String mobile;
	
	private boolean isClick = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findandregister);
		
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		old_password = (EditText) findViewById(R.id.old_password);
		old_password_box = (CheckBox) findViewById(R.id.old_password_box);
		new_password = (EditText) findViewById(R.id.new_password);
		new_password_box = (CheckBox) findViewById(R.id.new_password_box);
		confirm = (Button) findViewById(R.id.confirm);
	}

	private void initData() {
		// Cached once, so onResume and onPause keep the same label even after the loginer is
		// cleared on success.
		mobile = mapp.getLoginer().getMobile();
	}

	private void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the screen without sending anything; typed passwords are dropped with it.
				finish();
			}
		});
		// Each checkbox reveals or masks only its own field and then moves the cursor to the end
		// of that text.
		old_password_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				old_password.setTransformationMethod((isChecked) ? HideReturnsTransformationMethod
						.getInstance() : PasswordTransformationMethod
						.getInstance());
				old_password.setSelection(old_password.getText()
						.length());
			}
		});
		new_password_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				new_password.setTransformationMethod((isChecked) ? HideReturnsTransformationMethod
						.getInstance() : PasswordTransformationMethod
						.getInstance());
				new_password.setSelection(new_password.getText()
						.length());
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isClick blocks further taps until the request's callback resets it.
				if(!isClick){
					if (validate()) {
						isClick = true;
						postData();
					}
				}
			}
		});
	}
	
	private boolean validate() {
		// For example, a 6-character entry passes, while a 5-character one shows the toast and
		// returns false.
		if (new_password.getText().length() < 6) {
			Toast.makeText(EditPwdActivity.this, "请正确填写您的密码，密码至少需要6位", Toast.LENGTH_SHORT).show();
		}else{
			return true;
		}
		return false;
	}
	
	private void initParam(){
		param = new HashMap<String, String>();
		param.put("oldPassword", MD5.md5(old_password.getText().toString()));
		param.put("newPassword", MD5.md5(new_password.getText().toString()));
	}
	
	private void postData() {
		initParam();
		OkHttpClientManager.postAsyn(url, param, new OkHttpClientManager.ResultCallback<BaseObject>() {

			@Override
			public void onError(Request request, Exception e) {
				isClick = false;
				Toast.makeText(EditPwdActivity.this, "修改失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(BaseObject response) {
				isClick = false;
				if (response.getStatus() > 0) {
					// The token is read here before setLoginer(null) below, since after that
					// getLoginer no longer returns this user; with null params and callback, the
					// logout result is not handled.
					OkHttpClientManager.postAsyn("https://api.example//member/logout", null, null, null, mapp.getLoginer().getToken());
					mapp.setLoginer(null);
					Intent in = new Intent(EditPwdActivity.this, LoginActivity.class);
					// CLEAR_TASK together with NEW_TASK empties the current task, so Back from the
					// login screen cannot return to screens of the old session.
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(in);
					finish();
				} else {
					Toast.makeText(EditPwdActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, this,mapp.getLoginer().getToken());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(EditPwdActivity.this, mobile+"-修改密码");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(EditPwdActivity.this, mobile+"-修改密码");
	}
}
