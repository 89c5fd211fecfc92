/*
 * Shows a paged list of overdue payment records in an XListView with pull-to-refresh and
 * pull-to-load-more, and opens a detail screen when a row is tapped. getInstance stores the
 * auto-load flag, day type and funds type as arguments, and initParam reads them back when the
 * root view is first inflated. initParam also wires up the list, the adapter and the listeners.
 * onResume, onRefresh, onLoadMore and loadData all lead to initData, which posts the shared param
 * map with the login token and appends each page to listData, the list the adapter displays. A
 * failed request, a non-1 status or an empty first page hides the list and shows the error layout
 * instead.
 */
package com.bridenix.zhaosubao.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.MyApplication;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.activity.OverdueDetailActivity;
import com.bridenix.zhaosubao.adapter.OverdueListViewAdapter;
import com.bridenix.zhaosubao.domain.HomeListViewDetaiParam;
import com.bridenix.zhaosubao.model.OverdueFragmentObject;
import com.bridenix.zhaosubao.support.CommonUtil;
import com.bridenix.zhaosubao.support.LogUtil;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverdueFragment extends Fragment {

	/**
	 * Only the exact string "true" enables loading in onResume; initParam replaces this default
	 * with the "auto_load" argument.
	 */
	private String autoLoad = "true";
	/**
	 * The same list instance is handed to mAdapter, so addAll or clear followed by
	 * notifyDataSetChanged updates the screen; an empty list is what lets onResume and loadData
	 * start a load.
	 */
	private List<OverdueFragmentObject.OverdueFragment.OverdueFragmentDetail> listData = null;

	// 列表
	private XListView mCommonListView;

	// 适配器
	private OverdueListViewAdapter mAdapter = null;

	// 页数
	private int pageNum = 1;

	/**
	 * Reused by every request, so a key put once stays until it is removed; this is why initData
	 * removes "dayType" when dayType is -1.
	 */
	private Map<String, String> param;

	/**
	 * Kept across onCreateView calls so the view and initParam's setup happen once per fragment
	 * instance.
	 */
	private View rootView;

	// 异常提示语
	private RelativeLayout mResultErrorLayout;
	private ImageView mResultErrorIv;
	private TextView mResultErrorTv;

	/**
	 * Supplies the login token attached to every request in initData.
	 */
	public MyApplication mapp;

	/**
	 * A value of -1 means the "dayType" parameter is left out of the request; fundsType is always
	 * sent.
	 */
	private int dayType = 0;
	private int fundsType = 0;

	/**
	 * The bundle keys must match the ones initParam reads; the param object itself is not kept.
	 */
	public static OverdueFragment getInstance(HomeListViewDetaiParam param) {
		OverdueFragment instance = new OverdueFragment();
		Bundle bundle = new Bundle();
		bundle.putString("auto_load", param.getAutoLoad());
		bundle.putInt("day_type", param.getDayType());
		bundle.putInt("funds_type", param.getFundsType());
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On later calls the cached view is reused together with its loaded rows, so no new
		// inflation or setup happens.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.common_listview_fragment_layout, null);
			initParam();
		}

		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Must run before onResume or loadData, because both dereference listData and the views;
	 * onCreateView guarantees this order.
	 */
	@SuppressLint("UseSparseArrays")
	private void initParam() {
		mapp = (MyApplication) getActivity().getApplication();
		autoLoad = getArguments().getString("auto_load");
		dayType = getArguments().getInt("day_type");
		fundsType = getArguments().getInt("funds_type");
		listData = new ArrayList<>();
		param = new HashMap<>();

		// 初始化异常显示
		mResultErrorLayout = (RelativeLayout) rootView.findViewById(R.id.id_result_error_layout);
		mResultErrorIv = (ImageView) rootView.findViewById(R.id.id_result_error_iv);
		mResultErrorTv = (TextView) rootView.findViewById(R.id.id_result_error_tv);

		mCommonListView = (XListView) rootView.findViewById(R.id.id_common_fragment_lv);
		// Load-more starts enabled; initData turns it off once an empty page arrives after earlier
		// rows.
		mCommonListView.setPullLoadEnable(true);
		mCommonListView.setPullRefreshEnable(true);
		mCommonListView.setXListViewListener(ixListener);
		mAdapter = new OverdueListViewAdapter(getActivity(), listData);
		mCommonListView.setAdapter(mAdapter);
		mCommonListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The empty-list check stops a filled list from being fetched again each time the fragment
		// resumes.
		if (autoLoad.equals("true") && listData.size() == 0) {
			// 判断网络是否可用
			boolean netStatus = CommonUtil.isNetworkConnected(getActivity());
			if (netStatus) {
				mCommonListView.setVisibility(View.VISIBLE);
				mResultErrorLayout.setVisibility(View.GONE);
				mCommonListView.startRefresh();
			} else {
				mCommonListView.setVisibility(View.GONE);
				mResultErrorLayout.setVisibility(View.VISIBLE);
				mResultErrorIv.setBackgroundResource(R.drawable.icon_no_network);
				mResultErrorTv.setText("无网络服务，请检查网络");
			}
		}
	}

	/**
	 * Lets the host load with new filter values, but only while the list is empty; with no
	 * network, the error layout is shown and the stored filters stay unchanged.
	 */
	public void loadData(Integer day_type, Integer funds_type) {
		if (listData.size() == 0) {
			// 判断网络是否可用
			boolean netStatus = CommonUtil.isNetworkConnected(getActivity());
			if (!netStatus) {
				mCommonListView.setVisibility(View.GONE);
				mResultErrorLayout.setVisibility(View.VISIBLE);
				mResultErrorIv.setBackgroundResource(R.drawable.icon_no_network);
				mResultErrorTv.setText("无网络服务，请检查网络");
			} else {
				dayType = day_type;
				fundsType = funds_type;
				initData();
			}
		}
	}

	/**
	 * Example: with dayType -1, fundsType 2 and pageNum 3, the request carries only fundsType="2"
	 * and pageNo="3".
	 */
	private void initData() {
		String url = "https://api.example//member/paymentData";

		// dayType 为 -1 时不传该参数
		if (dayType != -1) {
			param.put("dayType", String.valueOf(dayType));
		} else {
			param.remove("dayType");
		}
		param.put("fundsType", String.valueOf(fundsType));
		param.put("pageNo", String.valueOf(pageNum));

		// When LogUtil.isDebug is set, a second identical request is posted, and its raw string
		// response is only logged.
		if (LogUtil.isDebug) {
			OkHttpClientManager.postAsyn(url, param, new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {

				}

				@Override
				public void onResponse(String response) {
					LogUtil.i("逾期列表数据response＝" + response);
				}
			}, this, mapp.getLoginer().getToken());
		}
		OkHttpClientManager.postAsyn(url, param, new OkHttpClientManager.ResultCallback<OverdueFragmentObject>() {
			@Override
			public void onError(Request request, Exception e) {
				mCommonListView.setVisibility(View.GONE);
				mResultErrorLayout.setVisibility(View.VISIBLE);
				mResultErrorIv.setBackgroundResource(R.drawable.icon_no_result);
				mResultErrorTv.setText("什么都没有 要孤独死我吗？");
				onLoad();
			}

			@Override
			public void onResponse(OverdueFragmentObject response) {
				int status = response.getStatus();
				// Only status 1 fills the list; any other status shows the empty-result layout.
				if (status == 1) {
					mCommonListView.setVisibility(View.VISIBLE);
					mResultErrorLayout.setVisibility(View.GONE);
					List<OverdueFragmentObject.OverdueFragment.OverdueFragmentDetail> data = response.getData().getData();
					// A non-empty page is appended. An empty page means there are no more rows if
					// some were already loaded, so load-more is disabled and a toast is shown;
					// otherwise nothing exists, so the empty-result layout is shown.
					if (data.size() > 0) {
						listData.addAll(data);
						mAdapter.notifyDataSetChanged();
						mCommonListView.setPullLoadEnable(true);
					} else {
						if (listData.size() > 0) {
							mCommonListView.setPullLoadEnable(false);
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						} else {
							mCommonListView.setVisibility(View.GONE);
							mResultErrorLayout.setVisibility(View.VISIBLE);
							mResultErrorIv.setBackgroundResource(R.drawable.icon_no_result);
							mResultErrorTv.setText("什么都没有 要孤独死我吗？");
						}
					}
				} else {
					mCommonListView.setVisibility(View.GONE);
					mResultErrorLayout.setVisibility(View.VISIBLE);
					mResultErrorIv.setBackgroundResource(R.drawable.icon_no_result);
					mResultErrorTv.setText("什么都没有 要孤独死我吗？");
				}
				// Reached on every response path, and onError also calls onLoad, so the refresh
				// and load-more indicators are always stopped.
				onLoad();
			}
		}, this, mapp.getLoginer().getToken());
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			// The listData index is the clicked position minus one; the record's Long id is passed
			// to the detail screen as a String extra under "id".
			Long id = listData.get(position - 1).getId();
			Intent intent = new Intent(getActivity(), OverdueDetailActivity.class);
			intent.putExtra("id", String.valueOf(id));
			startActivity(intent);
		}
	};

	private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Page 1 is requested into an emptied list, so the response replaces the old rows
			// instead of being added to them.
			pageNum = 1;
			listData.clear();
			mAdapter.notifyDataSetChanged();
			initData();
		}

		@Override
		public void onLoadMore() {
			// The next page is requested and appended after the existing rows.
			pageNum++;
			initData();
		}
	};

	/**
	 * Stops both indicators whichever one started the request, then updates the refresh time.
	 */
	private void onLoad() {
		mCommonListView.stopRefresh();
		mCommonListView.stopLoadMore();
		mCommonListView.setRefreshTime();
	}

}
