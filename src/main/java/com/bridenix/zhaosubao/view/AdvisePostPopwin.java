/*
 * Shows a full-screen feedback popup with a suggestion box and a contact field prefilled with the
 * logged-in user's mobile number. Confirm checks that the content is filled, then posts content,
 * contact and a fixed source value asynchronously with the user's token. Requests are tagged, so
 * tapping the backdrop or cancel aborts any pending post and closes the window. On success the
 * listener is notified and the content box is cleared; otherwise the server message or a network
 * error is toasted.
 */
package com.bridenix.zhaosubao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.MyApplication;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.BaseObject;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.support.OkHttpClientManager.ResultCallback;
import com.bridenix.zhaosubao.support.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AdvisePostPopwin extends PopupWindow {

	private static final String TAG = "AdvisePostPopwin";
	private Context mContext;
	private LinearLayout root;

	private EditText advise_content;
	private EditText advise_contact;
	private Button cancel;
	private Button confirm;
	
	/**
	 * Sent unchanged as the "source" form field on every post.
	 */
	private String source ="1";
	private Map<String, String> param;
	
	private MyApplication mapp;
	private OnUpdateistener onUpdateListener;
	
	/**
	 * Set just before posting and cleared in both callbacks, so confirm taps made while a request
	 * is pending are ignored.
	 */
	private boolean isClick = false;

	private String url = "https://zsb.example//member/site/feedback/add";

	@SuppressLint("InflateParams")
	public AdvisePostPopwin(Context context,MyApplication mapp ,OnUpdateistener onUpdateListener) {
		super();
		mContext = context;
		this.mapp = mapp;
		this.onUpdateListener = onUpdateListener;
		setFocusable(true);// 设置窗口可获取焦点
		setTouchable(true);// 可相应触摸事件
		setOutsideTouchable(true);// 可相应外部触摸事件
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Semi-transparent dark backdrop behind the dialog content, which fills the whole window.
		setBackgroundDrawable(new ColorDrawable(0x90000000));
		root = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_advise_post, null);
		setContentView(root);
		initUI();
		initData();
		initEvent();
	}

	private void initUI() {
		advise_content = (EditText) root.findViewById(R.id.advise_content);
		advise_contact = (EditText) root.findViewById(R.id.advise_contact);
		cancel = (Button) root.findViewById(R.id.cancel);
		confirm = (Button) root.findViewById(R.id.confirm);
	}

	private void initData() {
		// Needs a logged-in user in mapp; the contact starts as their mobile number but stays
		// editable.
		advise_contact.setText(mapp.getLoginer().getMobile() );
	}
	
	private void initEvent() {
		// Taps that reach the full-screen root act like cancel: the pending request is cancelled
		// by tag before the popup closes.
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

	/**
	 * Only the content is required; an empty contact is still posted.
	 */
	private boolean validate() {
		boolean result = false;
		if (!StringUtil.isNotNull(advise_content.getText().toString())) {
			Toast.makeText(mContext, "请输入您的宝贵意见", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Rebuilt on each post, so the form carries the field text as it is at the moment of confirm.
	 */
	private void initParam(){
		param = new HashMap<String, String>();
		param.put("content", advise_content.getText().toString());
		param.put("contact", advise_contact.getText().toString());
		param.put("source", source);
	}
	
	private void postData(){
		initParam();
		// TAG links this request to the cancelTag calls above; the logged-in user's token is
		// passed with it.
		OkHttpClientManager.postAsyn(url, param, new ResultCallback<BaseObject>() {
					@Override
					public void onError(Request request, Exception e) {
						// Dismisses and clears isClick, so the popup can be shown and submitted
						// again.
						dismiss();
						isClick = false;
						Toast.makeText(mContext, "验证失败，请检测您的网路是否通畅",Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(BaseObject response) {
						dismiss();
						isClick = false;
						// Success needs both a registered listener and a positive status. With no
						// listener, even a successful reply goes to the else branch: its message
						// is toasted and the content is kept.
						if(onUpdateListener!=null && response.getStatus() > 0){
							onUpdateListener.onUpdate();
							advise_content.setText("");
						}else{
							Toast.makeText(mContext, response.getMsg() , Toast.LENGTH_SHORT).show();
						}
					}
				}, TAG,mapp.getLoginer().getToken());
	}
	
	/**
	 * Placed at the window origin with no offset; because its size is MATCH_PARENT, it covers the
	 * whole window of the given view.
	 */
	public void show(View view) {
		showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}
	
	public void setOnUpdateListener(OnUpdateistener onUpdateListener) {
		this.onUpdateListener = onUpdateListener;
	}

	public interface OnUpdateistener {
		public void onUpdate();
	}

}
