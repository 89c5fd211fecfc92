/*
 * Shows a full-screen popup asking the logged-in user, displayed by mobile number, to re-enter
 * their password before the gesture-lock settings screen opens. Confirm checks that the field is
 * non-empty, keeps the text in password_text, and posts its MD5 digest with the user's token. A
 * positive status dismisses the popup and starts SettingGesturelockActivity; any other reply
 * dismisses it and toasts the server message. Backdrop taps and the close icon cancel requests
 * tagged with TAG and then dismiss.
 */
package com.bridenix.zhaosubao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.MyApplication;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.activity.SettingGesturelockActivity;
import com.bridenix.zhaosubao.model.BaseObject;
import com.bridenix.zhaosubao.support.MD5;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.support.OkHttpClientManager.ResultCallback;
import com.bridenix.zhaosubao.support.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ComfirmPwdPopwin extends PopupWindow {

	private static final String TAG = "ComfirmPwdPopwin";
	private Context mContext;
	private LinearLayout root;

	private ImageView cancel;
	private TextView username;
	private EditText password;
	private Button confirm;
	
	/**
	 * Filled by validate and read by initParam, so validate must run before each post.
	 */
	private String password_text;
	
	private Map<String, String> param;
	
	private MyApplication mapp;
	
	/**
	 * Only ever set to true in this class, so after the first validated confirm, later taps on
	 * this instance do nothing.
	 */
	private boolean isClick = false;
	
	private String url = "https://zsb.example//admin/member/management/validate_password";

	@SuppressLint("InflateParams")
	public ComfirmPwdPopwin(Context context, MyApplication mapp) {
		super();
		mContext = context;
		this.mapp = mapp;
		setFocusable(true);// 设置窗口可获取焦点
		setTouchable(true);// 可相应触摸事件
		setOutsideTouchable(true);// 可相应外部触摸事件
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0x90000000));
		// The root fills the window, so its click handler below catches taps around the dialog
		// content.
		root = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_confirm_pwd, null);
		setContentView(root);
		initUI();
		initData();
		initEvent();
	}

	private void initUI() {
		cancel = (ImageView) root.findViewById(R.id.cancel);
		username = (TextView) root.findViewById(R.id.username);
		password = (EditText) root.findViewById(R.id.password);
		confirm = (Button) root.findViewById(R.id.confirm);
	}

	private void initData() {
		username.setText(mapp.getLoginer().getMobile() );
	}
	
	private void initEvent() {
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OkHttpClientManager.cancelTag(TAG);
				dismiss();
			}
		});

		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isClick){
					if(validate()){
						isClick = true;
						postData();
					}
				}
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OkHttpClientManager.cancelTag(TAG);
				dismiss();
			}
		});
	}

	private boolean validate() {
		boolean result = false;
		// Cached so that initParam hashes exactly the text that passed the empty check.
		password_text = password.getText().toString();
		if (!StringUtil.isNotNull(password_text)) {
			Toast.makeText(mContext, "请输入您的密码", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}
	
	private void initParam(){
		param = new HashMap<String, String>();
		// Only the MD5.md5 digest of the password goes into the form, not the typed text itself.
		param.put("password", MD5.md5(password_text));
	}
	
	private void postData(){
		initParam();
		// Tagged with TAG, so cancelTag from the backdrop or the close icon aborts it; the
		// logged-in user's token is passed with the request.
		OkHttpClientManager.postAsyn(url, param, new ResultCallback<BaseObject>() {
					@Override
					public void onError(Request request, Exception e) {
						dismiss();
						Toast.makeText(mContext, "验证失败，请检测您的网路是否通畅",Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(BaseObject response) {
						// Both callbacks dismiss the popup; only a positive status opens the
						// gesture-lock settings, started from mContext.
						if(response.getStatus()>0){
							dismiss();
							Intent in =new Intent(mContext,SettingGesturelockActivity.class);
							mContext.startActivity(in);
						}else{
							dismiss();
							Toast.makeText(mContext, response.getMsg() , Toast.LENGTH_SHORT).show();
						}
					}
				}, TAG,mapp.getLoginer().getToken());
	}

	/**
	 * Placed at the origin with no offset; because the popup is MATCH_PARENT, it covers the
	 * anchor's window.
	 */
	public void show(View view) {
		showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}
}
