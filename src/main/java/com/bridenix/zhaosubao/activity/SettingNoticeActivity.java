/*
 * Shows two notification switches, one for delivery and one for payment, loads their saved state
 * from the server, and saves each change as the user makes it. onCreate first starts the load in
 * getData, then attaches the switch listeners in initEvent. The paired fields
 * (isPushDelivery/isDelivery and isPushPayment/isPayment) hold the state that is sent and shown. A
 * change posts both values through postData. If the post fails, or the server rejects it, the
 * switch named by which is flipped back. isReverting is set while code changes a box itself, so
 * those changes post nothing.
 */
package com.bridenix.zhaosubao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.BaseObject;
import com.bridenix.zhaosubao.model.NoticeObject;
import com.bridenix.zhaosubao.support.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

public class SettingNoticeActivity extends BaseActivity{

	private ImageView back;
	private CheckBox notice_delivery_select;
	private CheckBox notice_loan_select;

	private String url_get = "https://api.example//admin/member/management/get_push";
	private String url_set = "https://api.example//admin/member/management/is_push";
	/**
	 * Sent to the server as 1 (on) or 0 (off), and kept in step with the boolean beside it; both
	 * start as on until getData replaces them.
	 */
	private Integer isPushDelivery = 1;
	private boolean isDelivery = true;
	private Integer isPushPayment = 1;
	private boolean isPayment = true;
	
	private Map<String, String> param;

	// 0: delivery switch changed last, 1: payment switch changed last
	private Integer which = 0;
	private boolean isReverting; //回滚或载入开关状态时不再提交

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notice);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		notice_delivery_select = (CheckBox) findViewById(R.id.notice_delivery_select);
		notice_loan_select = (CheckBox) findViewById(R.id.notice_loan_select);
	}

	private void initData() {
		getData();
	}

	private void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Each listener records which switch moved, so a failed save reverts only that one.
		notice_delivery_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isReverting) {
							return;
						}
						which = 0;
						isDelivery = isChecked;
						if (isDelivery) {
							isPushDelivery = 1;
						} else {
							isPushDelivery = 0;
						}
						// The box already holds isChecked here, and CompoundButton calls its
						// listener only on a real state change, so this line does not recurse into
						// another post.
						notice_delivery_select.setChecked(isDelivery);
						postData();
					}
				});

		notice_loan_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isReverting) {
							return;
						}
						which = 1;
						isPayment = isChecked;
						if (isPayment) {
							isPushPayment = 1;
						} else {
							isPushPayment = 0;
						}
						notice_loan_select.setChecked(isPayment);
						postData();
					}
				});
	}
	
	/**
	 * A new map is built for every post and always carries both switches, not just the changed
	 * one; with delivery off and payment on it holds isPushDelivery "0" and isPushPayment "1".
	 */
	private void initParam(){
    	param = new HashMap<String, String>();
    	param.put("isPushDelivery", isPushDelivery.toString());
    	param.put("isPushPayment", isPushPayment.toString());
	}
	
	/**
	 * The post sends the login token; its callbacks read which and the flag fields.
	 */
	private void postData(){
		initParam();
		OkHttpClientManager.postAsyn(url_set, param, new OkHttpClientManager.ResultCallback<BaseObject>() {

			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(SettingNoticeActivity.this, "保存设置失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
				// revert the switch that was just changed
				isReverting = true;
				// which 0 means the delivery switch changed last; 1 means payment. Example: the
				// user turns delivery off, so isDelivery is false; the post fails, isDelivery
				// becomes true and isPushDelivery 1, and the box is rechecked while isReverting is
				// true, so no second post goes out.
				if(which < 1){
					if(isDelivery){
						isDelivery = false;
						isPushDelivery = 0;
					}else{
						isDelivery = true;
						isPushDelivery = 1;
					}
					notice_delivery_select.setChecked(isDelivery);
				}else{
					if(isPayment){
						isPayment = false;
						isPushPayment = 0;
					}else{
						isPayment = true;
						isPushPayment = 1;
					}
					notice_loan_select.setChecked(isPayment);
				}
				isReverting = false;
			}

			@Override
			public void onResponse(BaseObject object) {
				// A positive status means the save was accepted; the boxes are set from the
				// Integer flags, which already match what the user chose.
				if(object.getStatus() > 0){
					if(isPushDelivery > 0){
						notice_delivery_select.setChecked(true);
					}else{
						notice_delivery_select.setChecked(false);
					}
					
					if(isPushPayment > 0){
						notice_loan_select.setChecked(true);
					}else{
						notice_loan_select.setChecked(false);
					}
				}else{
					// The server rejected the change: the last-changed switch is flipped back
					// exactly as in onError, and then the server's message is shown.
					isReverting = true;
					if(which < 1){
						if(isDelivery){
							isDelivery = false;
							isPushDelivery = 0;
						}else{
							isDelivery = true;
							isPushDelivery = 1;
						}
						notice_delivery_select.setChecked(isDelivery);
					}else{
						if(isPayment){
							isPayment = false;
							isPushPayment = 0;
						}else{
							isPayment = true;
							isPushPayment = 1;
						}
						notice_loan_select.setChecked(isPayment);
					}
					isReverting = false;
					Toast.makeText(SettingNoticeActivity.this, object.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, SettingNoticeActivity.this, mapp.getLoginer().getToken());
	}

	private void getData() {
		// The request has no body parameters, only the login token. On an error the boxes are
		// disabled, so no save posts their layout defaults over the server's settings.
		OkHttpClientManager.postAsyn(url_get, null,
				new OkHttpClientManager.ResultCallback<NoticeObject>() {

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(SettingNoticeActivity.this, "获取设置失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
						notice_delivery_select.setEnabled(false);
						notice_loan_select.setEnabled(false);
					}

					@Override
					public void onResponse(NoticeObject object) {
						// A null or non-positive value from the server leaves that box unchecked.
						// isReverting stays true around both setChecked calls, so loading the
						// state posts nothing back. A non-positive status changes nothing and
						// shows no message.
						if (object.getStatus() > 0) {
							isReverting = true;
							isPushDelivery = object.getData().getIsPushDelivery();
							if (null != isPushDelivery
									&& isPushDelivery > 0) {
								isDelivery = true;
							} else {
								isDelivery = false;
							}
							notice_delivery_select.setChecked(isDelivery);
							
							isPushPayment = object.getData().getIsPushPayment();
							if (null != isPushPayment
									&& isPushPayment > 0) {
								isPayment = true;
							} else {
								isPayment = false;
							}
							notice_loan_select.setChecked(isPayment);
							isReverting = false;
						}
					}
				}, SettingNoticeActivity.this, mapp.getLoginer().getToken());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing is reported under the user's mobile number plus a fixed label; onPause ends
		// the same page name.
		StatService.onPageStart(SettingNoticeActivity.this, mapp.getLoginer().getMobile()+ "-通知设置");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(SettingNoticeActivity.this, mapp.getLoginer().getMobile()+ "-通知设置");
	}
}
