/*
 * Lets a signed-in user switch the gesture lock on or off and open the screen for setting a new
 * gesture. The switch starts from the stored loginer flag; each user toggle posts the new flag
 * with the stored gesture password and the token. On success the flag is written back to the
 * loginer and, when enabling with no gesture set yet, the gesture setup screen opens; on failure
 * the switch and both state fields are flipped back.
 */
package com.bridenix.zhaosubao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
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

public class SettingGesturelockActivity extends BaseActivity {
	private ImageView back;
	private CheckBox close_lock_select; //手势密码开关
	private TextView change_lock;   //修改手势密码
	private String url = "https://api.example//admin/member/management/set_hand_password";
	private boolean checkState; //手势密码状态
	private Map<String, String> param;
	/**
	 * Holds 1 or 0 after any toggle or revert, matching checkState; before that it is the stored
	 * value as read.
	 */
	private Integer isHandPassword; //手势密码状态变更
	private boolean isReverting; //回滚开关状态时不再提交
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_gesturelock);
		
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		close_lock_select = (CheckBox) findViewById(R.id.close_lock_select);
		change_lock = (TextView) findViewById(R.id.change_lock);
	}
	
	/**
	 * Runs before initEvent attaches the listener, so setting the initial state here does not
	 * trigger a post.
	 */
	private void initData(){
		isHandPassword = mapp.getLoginer().getIsHandPassword();
		if(isHandPassword>0){
			checkState = true;
		}else{
			checkState = false;
		}
		close_lock_select.setChecked(checkState);
	}
	
	private void initEvent(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		close_lock_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isReverting) {
					return;
				}
				checkState = isChecked;
				if(checkState){
					isHandPassword = 1;
				}else{
					isHandPassword = 0;
				}
				// The box already holds this value, so this call changes nothing and does not fire
				// the listener again.
				close_lock_select.setChecked(checkState);
				
				postData();
			}
		});
		
		//修改手势密码
		change_lock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(SettingGesturelockActivity.this, GestureLockActivity.class);
				in.putExtra("pwd", ""); //不传递pw密码重新设置手势密码
				in.putExtra("isfinish", true);
				startActivity(in);
			}
		});
	}
	
	/**
	 * Sends the stored gesture password unchanged together with the new on/off flag.
	 */
	private void initParam() {
		param = new HashMap<String, String>();
		param.put("handPassword", mapp.getLoginer().getHandPassword());
		param.put("isHandPassword", isHandPassword.toString());
	}
	
	private void postData(){
		initParam();
		OkHttpClientManager.postAsyn(url, param, new OkHttpClientManager.ResultCallback<BaseObject>() {

			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(SettingGesturelockActivity.this, "保存设置失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
				// Both failure paths invert the attempted state: a failed switch-on returns to off
				// with flag 0, a failed switch-off returns to on with flag 1.
				if(checkState){
					checkState = false;
					isHandPassword = 0;
				}else{
					checkState = true;
					isHandPassword = 1;
				}
				isReverting = true;
				close_lock_select.setChecked(checkState);
				isReverting = false;
			}

			@Override
			public void onResponse(BaseObject response) {
				if(response.getStatus()>0){
					// The loginer object is updated in place and then passed back to setLoginer.
					mapp.getLoginer().setIsHandPassword(isHandPassword);
					mapp.setLoginer(mapp.getLoginer());
					
					// Only when switching on: if the stored gesture password still equals the MD5
					// of "0000", the setup screen opens with an empty pwd.
					if(isHandPassword>0){
						//还未设置手势密码
						if ((MD5.md5("0000")).equals(mapp.getLoginer().getHandPassword())){
							Intent in = new Intent(SettingGesturelockActivity.this, GestureLockActivity.class);
							in.putExtra("pwd", "");
							in.putExtra("isfinish", true);
							startActivity(in);
						}
					}
				}else{
					 Toast.makeText(SettingGesturelockActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
					 // Same revert as onError, here triggered by a non-positive status after the
					 // server message is shown.
					 if(checkState){
						checkState = false;
						isHandPassword = 0;
					}else{
						checkState = true;
						isHandPassword = 1;
					}
					isReverting = true;
					close_lock_select.setChecked(checkState);
					isReverting = false;
				}
			}
		}, this, mapp.getLoginer().getToken());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, mapp.getLoginer().getMobile() + "-手势密码设置");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, mapp.getLoginer().getMobile() + "-手势密码设置");
	}
}
