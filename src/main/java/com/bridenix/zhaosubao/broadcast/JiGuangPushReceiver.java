/*
 * Handles JPush broadcasts according to their action. It stores the registration id the first time
 * one arrives, and it posts a MessageEvent(1) on the default EventBus when a notification is
 * received. When the user opens a notification, the JSON in its extras chooses the detail screen
 * through its type field and supplies the id and msgId passed on as intent extras.
 */
package com.bridenix.zhaosubao.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bridenix.zhaosubao.activity.MyOrderDetailActivity;
import com.bridenix.zhaosubao.activity.OverdueDetailActivity;
import com.bridenix.zhaosubao.event.MessageEvent;
import com.bridenix.zhaosubao.support.LogUtil;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;
import com.bridenix.zhaosubao.support.StringUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送，自定义消息
 * 
 * 
 */
public class JiGuangPushReceiver extends BroadcastReceiver {

	/**
	 * 处理JPush广播
	 * 
	 * @param context
	 *            Context
	 * @param intent
	 *            Intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents without an action are ignored, because every branch below dispatches on the
		// action.
		if (intent == null || StringUtil.isNotNull(intent.getAction()) == false)
			return;

		Bundle bundle = intent.getExtras();
		LogUtil.i("自定义推送动作 onReceive=" + intent.getAction());

		// 注册成功
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d("app_status", "rid:" + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

			// 尚未保存RegistrationID时才保存
			String registration_id = SharePreferenceUtil.getString(context, "registration_id");
			// An id that is already saved is never overwritten; a new one is saved only when the
			// bundle carries a non-empty value.
			if (!StringUtil.isNotNull(registration_id)) {

				String rid = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				if (StringUtil.isNotNull(rid))
					SharePreferenceUtil.setValue(context, "registration_id", rid);
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

			// 消息接受
			EventBus.getDefault().post(new MessageEvent(1));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			LogUtil.i("推送=" + extras);
			JSONObject extraJo;
			try {
				extraJo = new JSONObject(extras);
				// optString returns an empty string for a missing key, so a missing type matches
				// neither branch and no screen is started.
				String type = extraJo.optString("type");
				String id = extraJo.optString("id");
				// The detail screens read msg_id as a long, -1 when there is none.
				long msgId = extraJo.optLong("msgId", -1);

				Intent i = null;
				if (type.equals("1")) {
					i = new Intent(context, OverdueDetailActivity.class);
					i.putExtra("id", id);
				} else if (type.equals("2")) {
					i = new Intent(context, MyOrderDetailActivity.class);

					// The order screen receives id as a Long, while the overdue screen receives
					// the raw String.
					i.putExtra("id", Long.valueOf(id));
				}

				// 未知类型不跳转
				if (i != null) {
					i.putExtra("msg_id", msgId);

					// This flag is needed because the activity is started from a receiver's
					// context, which has no task of its own.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
