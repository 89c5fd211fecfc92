/*
 * Info screen where tapping the version text asks a server whether a newer Android build exists.
 * The request posts an empty parameter map along with the current login token. If the returned
 * versionCode is above the installed one, UpGradeAppManager shows its update dialog; otherwise a
 * toast shows the installed version name.
 */
package com.bridenix.zhaosubao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.UpdateObject;
import com.bridenix.zhaosubao.support.AppUtil;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.support.UpGradeAppManager;

import java.util.HashMap;
import java.util.Map;

public class AboutzsbActivity extends BaseActivity {

	private ImageView back;
	private TextView current_version;
	private String url = "https://api.example/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutzsb);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		current_version = (TextView) findViewById(R.id.current_version);
	}

	private void initData() {

	}

	private void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutzsbActivity.this.finish();
			}
		});
		current_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				// The tag is a fresh Object rather than this activity, so it is not the object
				// BaseActivity.onDestroy passes to cancelTag.
				OkHttpClientManager.postAsyn(url, map, new OkHttpClientManager.ResultCallback<UpdateObject>() {

					@Override
					public void onError(Request request, Exception e) {
						// A failed request still shows the user the installed version.
						Toast.makeText(AboutzsbActivity.this, "当前版本：V" + AppUtil.getVersionName(AboutzsbActivity.this), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(UpdateObject response) {
						// A null response shows nothing. Any exception while reading data and
						// android, such as a missing nested field, falls back to the version
						// toast.
						if (response != null) {
							try {
								Integer curVersionCode = AppUtil.getVersion(AboutzsbActivity.this);
								// Example: a server code of 12 against an installed 11 opens the
								// dialog, while 11 against 11 only shows the toast.
								if (response.getData().getAndroid().getVersionCode() > curVersionCode) {
									new UpGradeAppManager(AboutzsbActivity.this, response.getData().getAndroid().getDownloadUrl(), response.getData().getAndroid().getChangeLog(), response.getData().getAndroid().getVersionName(), response.getData().getAndroid()
											.getForce()).showUpdateDialog();
								} else {
									Toast.makeText(AboutzsbActivity.this, "当前版本：V" + AppUtil.getVersionName(AboutzsbActivity.this), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(AboutzsbActivity.this, "当前版本：V" + AppUtil.getVersionName(AboutzsbActivity.this), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, new Object(), mapp.getLoginer().getToken());
			}
		});
	}

	private void getData() {

	}

}
