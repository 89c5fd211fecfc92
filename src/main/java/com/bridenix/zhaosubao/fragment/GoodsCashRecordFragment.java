/*
 * Shows a paged list of goods payment records fetched from the server, with pull-to-refresh and
 * pull-up to load more. initParam runs once per inflated view, sets up the list, the adapter and a
 * request parameter map that every later request reuses. onResume (when auto-init is set),
 * loadData and the list listener all reach initData, which posts the current page and appends the
 * results to listData. Page number, month filter and list contents are shared state across these
 * calls, and error and empty results swap the list for an error layout.
 */
package com.bridenix.zhaosubao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.MyApplication;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.adapter.GoodsCashRecordListViewAdapter;
import com.bridenix.zhaosubao.constant.AppConstant;
import com.bridenix.zhaosubao.model.GoodsPayRecordObject;
import com.bridenix.zhaosubao.support.CommonUtil;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsCashRecordFragment extends Fragment{

	public void setIsautoinit(boolean isautoinit) {
		this.isautoinit = isautoinit;
	}
	/**
	 * Sets isautoinit before the fragment is attached, so onResume can use it later.
	 */
	public static GoodsCashRecordFragment getInstance(boolean isautoinit){
		GoodsCashRecordFragment fragment=new GoodsCashRecordFragment();
		fragment.setIsautoinit(isautoinit);
		return fragment;
	}
	private View rootView;
    /**
     * When true, onResume starts a refresh by itself if the list is still empty; otherwise loading
     * waits for loadData.
     */
    private boolean isautoinit = false;

    public MyApplication mapp;
	private ImageView mResultErrorIv;
	private TextView mResultErrorTv;
	private RelativeLayout mResultErrorLayout;
	private String url = AppConstant.BASE_URL+"/member/order/goods_list";
	private XListView mGoodsCashRecordListView;
	/**
	 * Created once in initParam and changed in place: pageSize stays at 10, month is added or
	 * removed by loadData, and pageNo is overwritten on each request.
	 */
	private Map<String, String> param;
	private int pageNo = 1;
	private List<GoodsPayRecordObject.GoodsPayRecord> listData = null;
	private GoodsCashRecordListViewAdapter mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated view is kept in the field, so a re-created view keeps the same list,
		// adapter and loaded data.
		if(rootView==null){
			rootView = inflater.inflate(
					R.layout.goods_cash_record_fragment_layout, null);
			initParam();
		}
		// Detaches the kept view from any earlier parent, since a view that still has a parent
		// cannot be returned for attachment again.
		ViewGroup parent = (ViewGroup) rootView.getParent();  
        if (parent != null) {  
            parent.removeView(rootView);  
        }  
		return rootView;
	}

	private void initParam() {
		// The application object is needed in initData to read the login token sent with every
		// request.
		mapp = (MyApplication) getActivity().getApplication();
		param = new HashMap<String, String>();
		param.put("pageSize", String.valueOf(10));
		mResultErrorLayout = (RelativeLayout) rootView.findViewById(R.id.id_result_error_layout);
		mResultErrorIv = (ImageView) rootView.findViewById(R.id.id_result_error_iv);
		mResultErrorTv = (TextView) rootView.findViewById(R.id.id_result_error_tv);

		listData = new ArrayList<GoodsPayRecordObject.GoodsPayRecord>();
		mAdapter = new GoodsCashRecordListViewAdapter(getActivity(), listData);
		mGoodsCashRecordListView=(XListView)rootView.findViewById(R.id.id_goods_cash_record_lv);
		mGoodsCashRecordListView.setXListViewListener(ixListener);
		mGoodsCashRecordListView.setPullLoadEnable(true);
		mGoodsCashRecordListView.setPullRefreshEnable(true);
		mGoodsCashRecordListView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
        // Checking listData.size() here relies on initParam having run in onCreateView, which
        // happens before onResume.
        if(isautoinit&&listData.size() == 0){
			boolean netStatus = CommonUtil.isNetworkConnected(getActivity());
			if(netStatus){
				mGoodsCashRecordListView.setVisibility(View.VISIBLE);
				mResultErrorLayout.setVisibility(View.GONE);
				mGoodsCashRecordListView.startRefresh();
			}else{
				mGoodsCashRecordListView.setVisibility(View.GONE);
				mResultErrorLayout.setVisibility(View.VISIBLE);
				mResultErrorIv.setBackgroundResource(R.drawable.icon_no_network);
				mResultErrorTv.setText("无网络服务，请检查网络");
			}
		}
	}

	/**
	 * 更新月份
	 * @param month
	 */
	public void loadData(int month){
		// Does nothing once the list holds rows. For example, loadData(3) on an empty list sets
		// month to "3" and requests page 1, while loadData(0) removes the month filter.
		if(listData.size() <= 0){
			boolean netStatus = CommonUtil.isNetworkConnected(getActivity());
			if(!netStatus){
				mGoodsCashRecordListView.setVisibility(View.GONE);
				mResultErrorLayout.setVisibility(View.VISIBLE);
				mResultErrorIv.setBackgroundResource(R.drawable.icon_no_network);
				mResultErrorTv.setText("无网络服务，请检查网络");
			}else {
				pageNo = 1;
				// 选中的月份，为0时不传
				if (0 != month) {
					param.put("month", String.valueOf(month));
				} else {
					param.remove("month");
				}
				initData();
			}
		}
	}

	/* 
	 * 请求当前页的数据
	 */ 
	private void initData(){
		// Written on every call, so the value sent is the one set by onRefresh, onLoadMore or
		// loadData just before.
		param.put("pageNo", String.valueOf(pageNo));
		OkHttpClientManager.postAsyn(url, param,
				new OkHttpClientManager.ResultCallback<GoodsPayRecordObject>() {
					@Override
					public void onError(Request request, Exception e) {
						// Stops the refresh and load-more indicators first, then hides the list
						// behind the no-result view whatever was already loaded.
						onLoad();
						mGoodsCashRecordListView.setVisibility(View.GONE);
						mResultErrorLayout.setVisibility(View.VISIBLE);
						mResultErrorIv.setBackgroundResource(R.drawable.icon_no_result);
						mResultErrorTv.setText("什么都没有 要孤独死我吗？");
					}

					@Override
					public void onResponse(GoodsPayRecordObject response) {
						int status = response.getStatus();
						if(1 == status){
							mGoodsCashRecordListView.setVisibility(View.VISIBLE);
							mResultErrorLayout.setVisibility(View.GONE);
							List<GoodsPayRecordObject.GoodsPayRecord> data = response.getData();
							// A non-empty page is appended, so results from page 1, page 2 and so
							// on build up in order.
							if(data.size() > 0){
								listData.addAll(data);
								mAdapter.notifyDataSetChanged();
								mGoodsCashRecordListView.setPullLoadEnable(true);//允许上拉
							}else{
								// An empty page after earlier data means the end is reached:
								// pulling up is turned off and a toast says there is no more data.
								// With no earlier data, the empty view is shown instead.
								if(listData.size() > 0){
									mGoodsCashRecordListView.setPullLoadEnable(false);//不允许上拉
									Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
								}else{
									mGoodsCashRecordListView.setVisibility(View.GONE);
									mResultErrorLayout.setVisibility(View.VISIBLE);
									mResultErrorIv.setBackgroundResource(R.drawable.icon_no_result);
									mResultErrorTv.setText("什么都没有 要孤独死我吗？");
								}
							}
						}else{
							mGoodsCashRecordListView.setVisibility(View.GONE);
							mResultErrorLayout.setVisibility(View.VISIBLE);
							mResultErrorIv.setBackgroundResource(R.drawable.icon_no_result);
							mResultErrorTv.setText("什么都没有 要孤独死我吗？");
						}
						// Runs after every branch of a successful response, so the list indicators
						// always stop.
						onLoad();
					}
				},this, mapp.getLoginer().getToken());
	}

	//刷新或加载的异步操作
	private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Resets to page 1 and clears the old rows before the request, so the fresh page is
			// not appended to stale data.
			pageNo = 1;
			listData.clear();
			mAdapter.notifyDataSetChanged();
			initData();
		}

		@Override
		public void onLoadMore() {
			// Moves to the next page. For example, after pages 1 and 2 are loaded this sends
			// pageNo 3.
			pageNo+=1;
			initData();
		}
	};

	/**
	 * Stops both the refresh and load-more indicators together, so one helper serves both request
	 * paths.
	 */
	private void onLoad() {
		mGoodsCashRecordListView.stopRefresh();
		mGoodsCashRecordListView.stopLoadMore();
		mGoodsCashRecordListView.setRefreshTime();
	}
}
