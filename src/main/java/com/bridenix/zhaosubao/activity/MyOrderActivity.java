/*
 * Shows the signed-in member's orders as a paged list with pull-to-refresh and load-more, and
 * opens the detail screen for a tapped order. The list view's refresh and load-more callbacks set
 * pageNum and call getData, which posts the page request with the login token. The callback
 * appends each non-empty page to myOrderList, the same list the adapter was built on, and swaps
 * between the list and an error layout. onLoad ends the list view's refresh and load-more
 * indicators after every reply or failure.
 */
package com.bridenix.zhaosubao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.adapter.MyOrderListViewAdapter;
import com.bridenix.zhaosubao.model.MyOrderListItemObject;
import com.bridenix.zhaosubao.support.CommonUtil;
import com.bridenix.zhaosubao.support.LogUtil;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单界面
 * 
 */
public class MyOrderActivity extends BaseActivity {
	private Button mBackBtn;
	private RelativeLayout mResultErrorLayout;// 没有网络或者网络异常的时显示的布局
	private ImageView mResultErrorIv;
	private TextView mResultErrorTv;
	private XListView mMyOrderListView;
	private String url = "https://api.orders.example//member/order/list";
	private Map<String, String> param;
	private List<MyOrderListItemObject.MyOrderListItem> myOrderList = null;
	private MyOrderListViewAdapter mAdapter = null;
	/**
	 * Page index sent as pageNo: it starts at 1, refresh resets it to 1, and each load-more adds
	 * one.
	 */
	private int pageNum = 1;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(MyOrderActivity.this,
					MyOrderDetailActivity.class);
			// The tap position is shifted down by one before indexing myOrderList, so position 1
			// opens the first order's id; position 0 is never mapped to an order.
			intent.putExtra("id", myOrderList.get(position - 1).getId());
			startActivity(intent);
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_back_my_order_btn:
				finish();
				break;
			}
		}
	};

	private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// The page is reset, the shared list emptied and the adapter told before the request,
			// so the reply fills the list from page 1 without keeping old rows.
			pageNum = 1;
			myOrderList.clear();
			mAdapter.notifyDataSetChanged();
			getData();
		}

		@Override
		public void onLoadMore() {
			pageNum++;
			getData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_layout);
		initParam();
	}

	private void initParam() {
		mBackBtn = (Button) findViewById(R.id.id_back_my_order_btn);
		mBackBtn.setOnClickListener(clickListener);

		mResultErrorLayout = (RelativeLayout) findViewById(R.id.id_result_error_layout);
		mResultErrorIv = (ImageView) findViewById(R.id.id_result_error_iv);
		mResultErrorTv = (TextView) findViewById(R.id.id_result_error_tv);

		mMyOrderListView = (XListView) findViewById(R.id.id_my_order_lv);
		mMyOrderListView.setXListViewListener(ixListener);
		// Load-more starts enabled; the response callback switches it off once an empty page
		// arrives after earlier pages loaded, and back on with any non-empty page.
		mMyOrderListView.setPullLoadEnable(true);
		mMyOrderListView.setPullRefreshEnable(true);
		mMyOrderListView.setOnItemClickListener(itemClickListener);

		myOrderList = new ArrayList<MyOrderListItemObject.MyOrderListItem>();
		mAdapter = new MyOrderListViewAdapter(this, myOrderList);
		mMyOrderListView.setAdapter(mAdapter);

		// 组建请求参数
		param = new HashMap<String, String>();
		// Only the fixed page size of 10 is set here; pageNo changes per request, so getData
		// writes it each time into the same map.
		param.put("pageSize", String.valueOf(10));
	}

	private void getData() {
		param.put("pageNo", String.valueOf(pageNum));
		// 打印请求结果
		if (LogUtil.isDebug) {
			OkHttpClientManager.postAsyn(url, param,
					new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
						}

						@Override
						public void onResponse(String response) {
							LogUtil.i("我的订单response=" + response);
						}

					}, this, mapp.getLoginer().getToken());
		}
		OkHttpClientManager.postAsyn(url, param,
				new OkHttpClientManager.ResultCallback<MyOrderListItemObject>() {
					@Override
					public void onError(Request request, Exception e) {
						// A failed request stops the indicators and shows the empty-result layout
						// in place of the list.
						onLoad();
						mMyOrderListView.setVisibility(View.GONE);
						mResultErrorLayout.setVisibility(View.VISIBLE);
						mResultErrorIv
								.setBackgroundResource(R.drawable.icon_no_result);
						mResultErrorTv.setText("什么都没有 要孤独死我吗？");
					}

					@Override
					public void onResponse(MyOrderListItemObject response) {
						int status = response.getStatus();
						if (status == 1) {
							mMyOrderListView.setVisibility(View.VISIBLE);
							mResultErrorLayout.setVisibility(View.GONE);
							List<MyOrderListItemObject.MyOrderListItem> data = response
									.getData();
							// A non-empty page is appended; an empty page means the end of data
							// when rows already exist, or the empty state when nothing loaded at
							// all.
							if (data.size() > 0) {
								myOrderList.addAll(data);
								mAdapter.notifyDataSetChanged();
								mMyOrderListView.setPullLoadEnable(true);
							} else {
								if (myOrderList.size() > 0) {
									mMyOrderListView.setPullLoadEnable(false);
									Toast.makeText(MyOrderActivity.this,
											"没有更多数据了", Toast.LENGTH_SHORT)
											.show();
								} else {
									mMyOrderListView.setVisibility(View.GONE);
									mResultErrorLayout
											.setVisibility(View.VISIBLE);
									mResultErrorIv
											.setBackgroundResource(R.drawable.icon_no_result);
									mResultErrorTv.setText("什么都没有 要孤独死我吗？");
								}
							}
						} else {
							// A status other than 1 is handled the same as no results.
							mMyOrderListView.setVisibility(View.GONE);
							mResultErrorLayout.setVisibility(View.VISIBLE);
							mResultErrorIv
									.setBackgroundResource(R.drawable.icon_no_result);
							mResultErrorTv.setText("什么都没有 要孤独死我吗？");
						}
						// Called after every branch so the list's indicators stop whatever the
						// reply held.
						onLoad();
					}
				}, this, mapp.getLoginer().getToken());
	}

	/**
	 * Both indicators are stopped because either a refresh or a load-more may have started the
	 * request, and the refresh time is stamped.
	 */
	private void onLoad() {
		mMyOrderListView.stopRefresh();
		mMyOrderListView.stopLoadMore();
		mMyOrderListView.setRefreshTime();
	}

	public void onResume() {
		super.onResume();
		// The analytics page label joins the user's mobile with the page name; onPause ends the
		// same label.
		StatService.onPageStart(MyOrderActivity.this,
				mapp.getLoginer().getMobile() + "-我的订单");

		// Loading is started only when the list is empty, so returning to this screen keeps the
		// pages already shown; with no network the error layout is shown instead.
		if (myOrderList.size() <= 0) {
			boolean netStatus = CommonUtil.isNetworkConnected(MyOrderActivity.this);
			if (netStatus) {
				mMyOrderListView.setVisibility(View.VISIBLE);
				mResultErrorLayout.setVisibility(View.GONE);
				mMyOrderListView.startRefresh();
			} else {
				mMyOrderListView.setVisibility(View.GONE);
				mResultErrorLayout.setVisibility(View.VISIBLE);
				mResultErrorIv.setBackgroundResource(R.drawable.icon_no_network);
				mResultErrorTv.setText("无网络服务，请检查网络");
			}
		}
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(MyOrderActivity.this,
				mapp.getLoginer().getMobile() + "-我的订单");
	}
}
