/*
 * Shows the logged-in user's feedback list from the server and lets the user add feedback through
 * a popup window. onCreate binds views, then builds the popup and adapter and loads data, then
 * wires the clicks. getData runs when the screen opens and again whenever the popup reports an
 * update, so both paths share one reload routine. The page start and page end statistics are
 * reported in onResume and onPause.
 */
package com.bridenix.zhaosubao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.adapter.AdviseAdapter;
import com.bridenix.zhaosubao.model.AdviseObject;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.view.AdvisePostPopwin;

import java.util.ArrayList;
import java.util.List;

public class AdviseActivity extends BaseActivity {
	private ImageView back;
	private ListView advise_list;
	private AdviseAdapter adviseAdapter;
	private Button advise_add;
	private String url = "https://zsb.example//member/site/feedback/list";
	private AdvisePostPopwin advisePopwin;
	/**
	 * The adapter gets this list when it is created. getData then replaces this reference with the
	 * server's list and hands the new list to the adapter through setData.
	 */
	private List<AdviseObject.Advise> adviseList = new ArrayList<AdviseObject.Advise>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		advise_list = (ListView) findViewById(R.id.advise_list);
		advise_add = (Button) findViewById(R.id.advise_add);
	}

	private void initData() {
		// The popup's update callback reloads the list, so feedback sent from the popup appears
		// without reopening the screen.
		advisePopwin = new AdvisePostPopwin(this, mapp,
				new AdvisePostPopwin.OnUpdateistener() {
					@Override
					public void onUpdate() {
						getData();
					}
				});
		adviseAdapter = new AdviseAdapter(this, adviseList,
				R.layout.activity_advise_item);
		advise_list.setAdapter(adviseAdapter);
		getData();
	}

	private void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdviseActivity.this.finish();
			}
		});
		advise_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (advisePopwin != null)
					advisePopwin.show(advise_add);
			}
		});
	}

	private void getData() {
		OkHttpClientManager.postAsyn(url, null, new OkHttpClientManager.ResultCallback<AdviseObject>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(AdviseActivity.this, "获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(AdviseObject adviseObject) {
						// A positive status counts as success. Any other status shows the server's
						// message and leaves the current list untouched. On success the list
						// scrolls to its last entry, at index size - 1.
						if (adviseObject.getStatus() > 0) {
							adviseList = adviseObject.getData();
							adviseAdapter.setData(adviseList);
							advise_list.smoothScrollToPosition(adviseList.size() - 1);
						} else
							Toast.makeText(AdviseActivity.this, adviseObject.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}, this, mapp.getLoginer().getToken());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the user's mobile number plus a page label, and onPause ends the same
		// name so each start is paired with an end.
		StatService.onPageStart(this, mapp.getLoginer().getMobile() + "-意见反馈");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, mapp.getLoginer().getMobile() + "-意见反馈");
	}

}
