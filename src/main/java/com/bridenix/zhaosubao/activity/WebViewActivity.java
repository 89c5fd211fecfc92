/*
 * Loads the page whose address arrives in the intent extra "url" into a WebView, and gives the
 * screen a button that closes it.
 */
package com.bridenix.zhaosubao.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;

/**
 * 打开传入的url网页
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		Button back = (Button) findViewById(R.id.id_back_h5_layout_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.id_webview);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
