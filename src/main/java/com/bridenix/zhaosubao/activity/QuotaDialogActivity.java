/*
 * Shows a dialog-style screen that fetches a title and a list of description rows from the server
 * and displays them. initParam binds the views and hands an empty list to the adapter, then
 * getData posts with the login token; on status 1 the response sets the title, the shared list is
 * extended and the adapter is notified. The close button finishes the screen, and onResume/onPause
 * report page start and end to StatService under the user's mobile number.
 */
package com.bridenix.zhaosubao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.adapter.QuotaDialogListViewAdapter;
import com.bridenix.zhaosubao.model.DialogObject;
import com.bridenix.zhaosubao.support.CommonUtil;
import com.bridenix.zhaosubao.support.LogUtil;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.support.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class QuotaDialogActivity extends BaseActivity {

	private Button mCloseBtn;
	private TextView mTitleTv;
	private ListView mDescListView;

	/**
	 * Shared with the adapter: response rows are appended to this same list object, so it must not
	 * be replaced once the adapter is built.
	 */
	private List<DialogObject.Dialog.DialogDescList> listData = null;
	private QuotaDialogListViewAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quota_dialog_layout);
		initParam();
	}

	private void initParam() {
		mCloseBtn = (Button) findViewById(R.id.id_dialog_close_btn);
		mCloseBtn.setOnClickListener(clickListener);

		mTitleTv = (TextView) findViewById(R.id.id_title_dialog_lv);
		mDescListView = (ListView) findViewById(R.id.id_desc_dialog_lv);
		listData = new ArrayList<DialogObject.Dialog.DialogDescList>();
		mAdapter = new QuotaDialogListViewAdapter(QuotaDialogActivity.this,
				listData);
		mDescListView.setAdapter(mAdapter);
		getData();
	}

	private void getData() {
		String url = "https://api.example//admin/member/management/credit_lines";
		try {
			// The request is asynchronous; the catch only covers exceptions thrown while starting
			// it, and later failures arrive in onError as a toast.
			OkHttpClientManager.postAsyn(url, null, new OkHttpClientManager.ResultCallback<DialogObject>() {

						@Override
						public void onError(
								Request request, Exception e) {
							Toast.makeText(QuotaDialogActivity.this, "获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(DialogObject response) {
							// Any status other than 1 is ignored, leaving the title unset and the
							// list empty.
							if (response.getStatus() == 1) {
								mTitleTv.setText(response.getData().getTitle());
								listData.addAll(response.getData().getDescList());
								mAdapter.notifyDataSetChanged();
								// The threshold is a quarter of the screen height; when the list's
								// measured total is taller, the height becomes one and a half
								// quarters. For a 1920-pixel screen: threshold 480, and 480 / 2 *
								// 3 = 720.
								int height = ScreenUtil
										.getScreenHeightPix(QuotaDialogActivity.this) / 4;
								int listviewHeight = CommonUtil
										.getTotalHeightofListView(mDescListView);
								if (listviewHeight > height) {
									LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDescListView
											.getLayoutParams();
									lp.height = height / 2 * 3;
								}
							}
						}
					}, this, mapp.getLoginer().getToken());
		} catch (Exception e) {
			LogUtil.e("首页数据返回失败=" + e);
		}
	} 

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_dialog_close_btn:
				QuotaDialogActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, mapp.getLoginer().getMobile() + "-信用额度");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, mapp.getLoginer().getMobile() + "-信用额度");
	}
}
