/*
 * Replaces a default password for a logged-in user, requiring a new password of at least six
 * characters and a checked service agreement. The old password arrives in the intent and is posted
 * as received, while the new one is sent as its MD5 hash, with the login token attached. On
 * success the loginer's default-password flag is cleared, and goActivity routes to company info,
 * gesture lock setup or the main screen, finishing this one.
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.BaseObject;
import com.bridenix.zhaosubao.support.MD5;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.support.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改默认密码
 */
public class EditDefaultPwdActivity extends BaseActivity {
	
	private EditText password;
	private CheckBox password_box,agree;
	private Button confirm;
	private TextView agreement;

	private String url = "https://api.example//admin/member/management/modify_password";
	
	private Map<String, String> param;
	
	private String oldPassword;
	
	/**
	 * Set by a valid tap and cleared by either callback, so only one request is in flight at a
	 * time.
	 */
	private boolean isClick = false;
	
	Intent go;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findandregister_stepthree);
		
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		// The new password is typed into the view with id mobile_content.
		password = (EditText) findViewById(R.id.mobile_content);
		password_box = (CheckBox) findViewById(R.id.password_box);
		agree = (CheckBox) findViewById(R.id.agree);
		agreement = (TextView) findViewById(R.id.agreement);
		confirm = (Button) findViewById(R.id.confirm);
	}

	private void initData() {
		oldPassword = getIntent().getStringExtra("oldPassword");
	}

	private void initEvent() {
		password_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the text plainly and unchecked masks it; the cursor is then put
				// back at the end of the text.
				password.setTransformationMethod((isChecked) ? HideReturnsTransformationMethod
						.getInstance() : PasswordTransformationMethod
						.getInstance());
				password.setSelection(password.getText()
						.length());
			}
		});
		agreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(EditDefaultPwdActivity.this, AgreementActivity.class);
				startActivity(in);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isClick){
					if (validate()) {
						isClick = true;
						postData();
					}
				}
			}
		});
	}
	
	/**
	 * The length check comes first, so a short password shows no agreement toast; the method
	 * returns true only when both checks pass.
	 */
	private boolean validate() {
		if (password.getText().length() < 6) {
			Toast.makeText(EditDefaultPwdActivity.this, "请正确填写您的密码，密码至少需要6位", Toast.LENGTH_SHORT).show();
		}else if (!agree.isChecked()) {
			Toast.makeText(EditDefaultPwdActivity.this, "请同意本服务协议", Toast.LENGTH_SHORT).show();
		}else{
			return true;
		}
		return false;
	}
	
	private void initParam(){
		param = new HashMap<String, String>();
		param.put("oldPassword", oldPassword);
		// Only the new password is hashed; oldPassword goes into the map unchanged from the
		// intent.
		param.put("newPassword", MD5.md5(password.getText().toString()));
	}
	
	private void postData() {
		initParam();
		OkHttpClientManager.postAsyn(url, param, new OkHttpClientManager.ResultCallback<BaseObject>() {

			@Override
			public void onError(Request request, Exception e) {
				isClick = false;
				Toast.makeText(EditDefaultPwdActivity.this, "修改失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(BaseObject response) {
				isClick = false;
				if (response.getStatus() > 0) {
					StatService.onEvent(EditDefaultPwdActivity.this, "UserChangeDefaultPassword", "普通金融用户修改默认密码成功");
					// The flag is changed on the stored loginer and the same object is passed back
					// to setLoginer, so goActivity then reads the updated user.
					mapp.getLoginer().setIsDefaultPassword(0);
					mapp.setLoginer(mapp.getLoginer());
					goActivity();
				} else {
					Toast.makeText(EditDefaultPwdActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		},this,mapp.getLoginer().getToken());
	}
	
	private void goActivity() {
		//公司信息
		if(mapp.getLoginer().getIsCompanyLicence() == 0){
			go = new Intent(this, CompleteCompanyInfoActivity.class);
			startActivity(go);
			finish();
		}else{
			//手势密码
			if(mapp.getLoginer().getIsHandPassword() == 0 && !StringUtil.isNotNull(mapp.getLoginer().getHandPassword())){
				go = new Intent(this, GestureLockActivity.class);
				go.putExtra("pwd", "");
				startActivity(go);
				finish();
			}else{
				//主页
				go = new Intent(this, MainActivity.class);
				startActivity(go);
				finish();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reads the mobile from the loginer on every resume, so a loginer must be set before this
		// screen is shown.
		StatService.onPageStart(EditDefaultPwdActivity.this, mapp.getLoginer().getMobile()+"-修改默认密码");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(EditDefaultPwdActivity.this, mapp.getLoginer().getMobile()+"-修改默认密码");
	}
	
	/**
	 * Goes to the home screen rather than finishing, so the user cannot step back past the
	 * password change.
	 */
	@Override
	public void onBackPressed() {
		Intent in = new Intent();
		in.setAction(Intent.ACTION_MAIN);
		in.addCategory(Intent.CATEGORY_HOME);
		startActivity(in);
	}
}
