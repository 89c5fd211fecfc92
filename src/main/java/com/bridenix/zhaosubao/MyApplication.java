/*
 * Application object that starts JPush and Baidu stats and seeds the region database once on a
 * background thread. It keeps the logged-in user in memory and mirrors it as JSON in shared
 * preferences. GetDataTask runs RegionDao.initData off the main thread and reports the result
 * through handler, which writes had_init_region. A false result leaves the flag false, so the
 * seeding runs again on the next launch.
 */
package com.bridenix.zhaosubao;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.bridenix.zhaosubao.dao.RegionDao;
import com.bridenix.zhaosubao.model.LoginObject;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;
import com.bridenix.zhaosubao.support.StringUtil;

public class MyApplication extends Application {
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				SharePreferenceUtil.setValue(MyApplication.this, "had_init_region", true);
			} else {
				SharePreferenceUtil.setValue(MyApplication.this, "had_init_region", false);
			}
		}
	};

	private LoginObject.Login loginer;

	public LoginObject.Login getLoginer() {
		return loginer;
	}

	/**
	 * A null user removes the stored JSON so that a later launch does not restore a logged-out
	 * user.
	 */
	public void setLoginer(LoginObject.Login loginer) {
		if (loginer != null) {
			String loginer_info = new Gson().toJson(loginer);
			SharePreferenceUtil.setValue(MyApplication.this, "loginer_info", loginer_info);
		} else {
			SharePreferenceUtil.remove(MyApplication.this, "loginer_info");
		}
		this.loginer = loginer;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		StatService.setLogSenderDelayed(10);
		StatService.setSessionTimeOut(60);
		StatService.setDebugOn(false);
		if (!SharePreferenceUtil.getBoolean(this, "had_init_region")) {
			new Thread(new GetDataTask()).start();
		}
		// The user is restored only when saved JSON exists; otherwise loginer stays null and
		// BaseActivity sends the user to login.
		String loginer_info = SharePreferenceUtil.getString(MyApplication.this, "loginer_info");
		if (StringUtil.isNotNull(loginer_info)) {
			loginer = new Gson().fromJson(loginer_info, LoginObject.Login.class);
		}
	}

	private class GetDataTask implements Runnable {
		@Override
		public void run() {
			if (initRegionDataBase()) {
				handler.obtainMessage(1).sendToTarget();
			} else {
				handler.obtainMessage(-1).sendToTarget();
			}
		}
	}

	private boolean initRegionDataBase() {
		return new RegionDao(this).initData();
	}
}
