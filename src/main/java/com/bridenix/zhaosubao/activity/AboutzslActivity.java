/*
 * About screen that loads its HTML body from a server and offers a contact action that calls after
 * a confirmation. initData posts with no parameters and the activity as its tag, then renders the
 * returned HTML into the WebView, or the built-in TEXT if the request fails. onResume and onPause
 * bracket the page for Baidu page statistics, using a name built from the logged-in user's mobile
 * number.
 */
package com.bridenix.zhaosubao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.WebTextObject;
import com.bridenix.zhaosubao.support.OkHttpClientManager;


public class AboutzslActivity extends BaseActivity {

	private ImageView back;
	private WebView webview;
	private LinearLayout mine_contact;
	private String url = "http://api.example//user/about_us";
	/**
	 * Fallback HTML used only from onError. It begins with a byte order mark character and carries
	 * inline paragraph styles.
	 */
	private static final String TEXT = "\ufeff<p style=\"margin:10px 0;line-height:2em;color:#666; text-indent: 2em;\">示例网专注为塑化行业买卖双方提供撮合交易服务，致力于打造中国最大的塑化行业一站式电商平台。</p><p style=\"margin:10px 0;line-height:2em;color:#666; text-indent: 2em;\">示例网于2014年7月成立，创始团队汇集了来自大宗商品、阿里巴巴和塑化行业的资深人士。目前，示例网团队已近三百人，在全国设立了10家分公司，业务辐射全国。</p><p style=\"margin:10px 0;line-height:2em;color:#666; text-indent: 2em;\">创立伊始，示例网就获得真顺基金、经纬中国投资，2015年1月成功获得启明创投、IDG资本A轮融资，2015年7月又获得3600万美元B轮融资，本轮融资由新天域资本领投，光信资本、启明创投、IDG资本和真顺基金跟投，这是塑化电商领域迄今为止获得的最大一笔风投。</p><p style=\"margin:10px 0;line-height:2em;color:#666; text-indent: 2em;\">示例网本着“免费帮您找更便宜的货”的原则，通过互联网的高效方式，为上游供应商建立稳定销售渠道与平台，为下游采购方在最短时间内找到更便宜的货，减少了塑化行业的交易环节和交易成本，提升了传统行业的运作效率；并以免费撮合交易为切入点，积累上下游资源和真实交易数据，通过大数据分析为行业服务的衍生奠定基础。</p><p style=\"margin:10px 0;line-height:2em;color:#666; text-indent: 2em;\">热忱欢迎各界朋友关注示例网，寻求合作，也欢迎有识之士加入到示例网共创塑料电商的未来。</p>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutzsl);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		webview = (WebView) findViewById(R.id.webview);
		mine_contact = (LinearLayout) findViewById(R.id.mine_contact);
	}

	private void initData() {
		// The activity itself is the tag, the same object BaseActivity.onDestroy passes to
		// cancelTag.
		OkHttpClientManager.postAsyn(url, null, new OkHttpClientManager.ResultCallback<WebTextObject>() {
			@Override
			public void onError(Request request, Exception e) {
				// A null base URL makes the WebView treat the content as coming from about:blank.
				webview.loadDataWithBaseURL(null, TEXT, "text/html", "UTF-8", null);
			}

			@Override
			public void onResponse(WebTextObject response) {
				// The server's data string is rendered as HTML with the same MIME type and
				// encoding as the fallback.
				webview.loadDataWithBaseURL(null, response.getData(), "text/html", "UTF-8", null);
			}
		}, AboutzslActivity.this, "");
	}

	private void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutzslActivity.this.finish();
			}
		});
		mine_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AboutzslActivity.this);
				// Cancel does nothing. The dialog also closes on back or on a touch outside it,
				// because it is cancelable.
				builder.setMessage("是否呼叫：000-12345678").setCancelable(true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call without the dialer's confirmation, which
						// Android allows only with the CALL_PHONE permission. The int is appended
						// to the string prefix as decimal digits.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000" + 12345678));
						startActivity(intent);
					}
				});
				AlertDialog al = builder.create();
				al.setCanceledOnTouchOutside(true);
				al.show();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onPause must send the same name to onPageEnd so Baidu stats can pair the start and end
		// of this page view.
		StatService.onPageStart(this, mapp.getLoginer().getMobile() + "-关于示例网");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, mapp.getLoginer().getMobile() + "-关于示例网");
	}
}
