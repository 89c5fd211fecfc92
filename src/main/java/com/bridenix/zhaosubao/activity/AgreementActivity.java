/*
 * Shows the service agreement from the activity_agreement layout; tapping the back view calls
 * finish, which closes this screen and returns to the one below it.
 */
package com.bridenix.zhaosubao.activity;

import android.os.Bundle;
import android.view.View;

import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;

/**
 * 服务协议
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
