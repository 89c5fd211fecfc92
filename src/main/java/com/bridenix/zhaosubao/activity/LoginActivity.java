/*
 * Handles sign-in by phone number and password and then sends the user to the next required
 * screen. Setup runs in a fixed order: views, then data (animations, progress dialog, validators,
 * the saved-usernames popup, the push registration id), then listeners. On a valid tap, login()
 * posts the number, the MD5 of the password and the registration id. On success it stores the
 * returned user in MyApplication, appends the number to the comma-separated "login_usernames"
 * preference, and goActivity picks the next screen from the user's flags. Back goes to the home
 * screen instead of closing this activity.
 */
package com.bridenix.zhaosubao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.cndemoz.avalidations.EditTextValidator;
import com.cndemoz.avalidations.ValidationModel;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.MyApplication;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.LoginObject;
import com.bridenix.zhaosubao.support.MD5;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;
import com.bridenix.zhaosubao.support.StringUtil;
import com.bridenix.zhaosubao.validator.NotNullValidation;
import com.bridenix.zhaosubao.view.UserNamesPopwin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends Activity {
	
	private EditText username;
	private EditText password;
	private Button login;
	private TextView forget;
	private ImageView  username_iv,password_iv;
	private ImageView register,username_select;
	private CheckBox password_select;
	private LinearLayout username_area;
	private String url = "https://app.example//user/login";
	private RotateAnimation down,up;
	private AlertDialog pd;
	/**
	 * Blocks a second request while one is in flight. It is set just before login() and cleared in
	 * both the error and the response callbacks.
	 */
	private boolean isClick = false;
	/**
	 * True when the caller only needs a fresh login and will continue on its own, so a successful
	 * login just closes this screen.
	 */
	private boolean isfinish;
	String mobiles;
	private Map<String, String> param;
	private String  rid;
	private MyApplication mapp;
	Intent go;
	private UserNamesPopwin unp;
	private List<String> usernames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
        initEvent();
    }
    
    private void initView(){
		username_area = (LinearLayout)findViewById(R.id.username_area);
    	username = (EditText)findViewById(R.id.username);
		username_iv = (ImageView)findViewById(R.id.username_iv);
		username_select =(ImageView)findViewById(R.id.username_select);
		password = (EditText)findViewById(R.id.password);
		password_iv = (ImageView)findViewById(R.id.password_iv);
		password_select = (CheckBox)findViewById(R.id.password_select);
		login = (Button)findViewById(R.id.login);
		forget = (TextView)findViewById(R.id.forget);
		register = (ImageView)findViewById(R.id.register);
    }
    
    private void initData(){
    	mapp = (MyApplication) getApplication();
    	down = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
 		up = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
 		// Defaults to false, so a normal launch goes through the full routing in goActivity.
 		isfinish = getIntent().getBooleanExtra("isfinish", false);
		pd = new ProgressDialog(this);
		pd.setMessage("登录中，请稍等...");
		pd.setCanceledOnTouchOutside(false);
		
		// Ties the non-null checks on both fields to the login button. validate() repeats the same
		// checks with toasts when the button is tapped.
		new EditTextValidator(this).setButton(login).add(new ValidationModel(username,new NotNullValidation()))
				.add(new ValidationModel(password, new NotNullValidation())).execute();
		// The popup is only created when usernames have been saved, so unp stays null on a first
		// login and the arrow click does nothing.
		if(StringUtil.isNotNull(SharePreferenceUtil.getString(LoginActivity.this, "login_usernames"))){
			usernames = new ArrayList<String>();
			for (String u : SharePreferenceUtil.getString(LoginActivity.this, "login_usernames").split(",")) {
				usernames.add(u);
			}
			unp = new UserNamesPopwin(this, usernames, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			unp.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Turns the arrow back from 180° to 0° over 500 ms when the list closes,
					// mirroring the up animation started in initEvent.
					down.setDuration(500);
	 				down.setFillAfter(true);
	 				username_select.startAnimation(down);
				}
			});
			
			unp.setItemOnClickListener(new UserNamesPopwin.OnItemOnClickListener() {
				
				@Override
				public void onItemClick(String key) {
					username.setText(key);
				}
			});
		}
		// The cached push id is used first. It is fetched from JPush only when empty, and stored
		// only when that fetch returned a value, so an empty id is tried again on the next launch.
		rid = SharePreferenceUtil.getString(this, "registration_id");
        if(!StringUtil.isNotNull(rid)){
        	rid = JPushInterface.getRegistrationID(this);
        	Log.d("rid",rid);
        	if(StringUtil.isNotNull(rid)){
        		SharePreferenceUtil.setValue(this, "registration_id", rid);
        	}
        }
    }
    
    private void initEvent(){
    	username_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(unp != null && StringUtil.isNotNull(SharePreferenceUtil.getString(LoginActivity.this, "login_usernames"))){
				    up.setDuration(500);
				    up.setFillAfter(true);
				    username_select.startAnimation(up);
					unp.show(username_area);
				}
			}
		});
		password_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the plain text and unchecked masks it. The selection call then
				// puts the cursor back after the last character.
				TransformationMethod method = isChecked ?  HideReturnsTransformationMethod.getInstance() :PasswordTransformationMethod.getInstance();
				password.setTransformationMethod(method);
				password.setSelection(password.getText().length());
			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both the guard and validate() must pass. isClick is raised before the request,
				// so quick repeated taps send only one request.
				if(!isClick){
					if(validate()){
						isClick = true;
						login();
					}
				}
			}
		});
		
		forget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(LoginActivity.this,RegisterForgetActivity.class);
				// The tag tells RegisterForgetActivity which flow to run: 1 here for a forgotten
				// password, 0 below for registration.
				in.putExtra("tag", 1);
				startActivity(in);
			}
		});
		
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(LoginActivity.this,RegisterForgetActivity.class);
				in.putExtra("tag", 0);
				startActivity(in);
			}
		});
		
		username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A focused field always marks its icon selected. An unfocused field marks it only
				// if the field has text, so the icon stays lit for a filled field.
				username_iv.setSelected(!hasFocus ? StringUtil.isNotNull(username.getText().toString()) : hasFocus);
			}
		});
		
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				password_iv.setSelected(!hasFocus ? StringUtil.isNotNull(password.getText().toString()) : hasFocus);
			}
		});
    }
    
    private void initParam(){
		param = new HashMap<String, String>();
		param.put("mobile", username.getText().toString());
		// Only the MD5 digest of the password is sent. goActivity hashes it again in the same way
		// for the default-password screen.
		param.put("password", MD5.md5(password.getText().toString()));
		param.put("registrationId", rid);
	}
    
    private boolean validate(){
    	boolean flag = false;
    	if(!StringUtil.isNotNull(username.getText().toString())){
			Toast.makeText(LoginActivity.this, "请填写用户名", Toast.LENGTH_SHORT).show();
		}else if(!StringUtil.isNotNull(password.getText().toString())){
			Toast.makeText(LoginActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
		}else{
			flag = true;
		}
    	return flag;
    }
    
    private void login(){
    	pd.show();
    	initParam();
    	OkHttpClientManager.postAsyn(url, param, new OkHttpClientManager.ResultCallback<LoginObject>() {

			@Override
			public void onError(Request request, Exception e) {
				pd.dismiss();
				isClick = false;
				Toast.makeText(LoginActivity.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(LoginObject response) {
				pd.dismiss();
				isClick = false;
				// A status above zero means success. Any other value shows the server's msg text
				// and leaves the user here.
				if(response.getStatus()>0){
					mapp.setLoginer(response.getData());
					mobiles = SharePreferenceUtil.getString(LoginActivity.this, "login_usernames");
					// Wrapping both sides in commas matches whole entries only. With "138,139"
					// saved, typing "13" checks ",138,139," for ",13,", finds no match, and
					// appends it to give "138,139,13".
					if(!("," + mobiles + ",").contains("," + username.getText().toString() + ",")){
						if(StringUtil.isNotNull(mobiles)){
							mobiles += ("," + username.getText().toString());
						}else{
							mobiles = username.getText().toString();
						}
						SharePreferenceUtil.setValue(LoginActivity.this, "login_usernames", mobiles);
					}
					goActivity();
				}else{
					Toast.makeText(LoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, this, "");
    }
    
    /**
     * The checks run in a fixed order and the first one that applies wins: an isfinish return,
     * then a default password, then missing company info, then an unset gesture lock, and
     * otherwise the main screen. Every branch calls finish().
     */
    private void goActivity(){
		if(isfinish){
			finish();
		}else{
			// Passes the hashed current password on, so the next screen can send it as the old
			// password.
			if(mapp.getLoginer().getIsDefaultPassword()>0){//是否是默认密码
				go = new Intent(LoginActivity.this,EditDefaultPwdActivity.class);
				go.putExtra("oldPassword", MD5.md5(password.getText().toString()));
				startActivity(go);
				finish();
			}else if(mapp.getLoginer().getIsCompanyLicence()==0){//是否完善企业信息
				go = new Intent(LoginActivity.this,CompleteCompanyInfoActivity.class);
				startActivity(go);
				finish();
			}else if(mapp.getLoginer().getIsHandPassword()==0 && !StringUtil.isNotNull(mapp.getLoginer().getHandPassword())){//手势密码是否开启
				go = new Intent(LoginActivity.this,GestureLockActivity.class);
				go.putExtra("pwd", "");
				startActivity(go);
				finish();
			}else{
				go = new Intent(LoginActivity.this,MainActivity.class);
				startActivity(go);
				finish();
			}
		}
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        StatService.onPageStart(LoginActivity.this, "登陆页");
    }
    @Override
    protected void onPause(){
        super.onPause();
        StatService.onPageEnd(LoginActivity.this, "登陆页");
    }
    
	/**
	 * Launching the home intent sends the app to the background instead of finishing this
	 * activity, so the user cannot back out of login into earlier screens.
	 */
	@Override
	public void onBackPressed() {
		Intent in = new Intent();
		in.setAction(Intent.ACTION_MAIN);
		in.addCategory(Intent.CATEGORY_HOME);
		startActivity(in);
	}

}
