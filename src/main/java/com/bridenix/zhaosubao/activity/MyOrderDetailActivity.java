/*
 * Loads one order's details and fills the order header, goods list, not-yet-received list and
 * received list with its totals. initParam reads the order id, contract number and message id from
 * the intent, binds the views and adapters to three lists it owns, then calls getData. getData
 * posts the request; its callback stores the reply in myOrderDetail and sends message 0 to
 * myHandler, which reads that field to fill every view. When the screen was opened with a message
 * id, the handler then calls noticeRead to report that message as viewed.
 */
package com.bridenix.zhaosubao.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.adapter.MyOrderGoodsDetailListViewAdapter;
import com.bridenix.zhaosubao.adapter.MyOrderNoReceiveListViewAdapter;
import com.bridenix.zhaosubao.adapter.ReceivedListViewAdapter;
import com.bridenix.zhaosubao.model.MyOrderDetailObject;
import com.bridenix.zhaosubao.support.CommonUtil;
import com.bridenix.zhaosubao.support.LogUtil;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情界面
 * 
 */
public class MyOrderDetailActivity extends BaseActivity {
	/**
	 * Order id from the intent, -1 when the extra is absent; getData then falls back to the
	 * contract number.
	 */
	private Long id;
	private Button mBackBtn;
	private TextView mOrderNumberTv;// 订单号
	private TextView mContractNumberTv;// 合同号
	private TextView mDateTv;// 日期
	private TextView mTonTv;// 吨
	private TextView mPriceTv;// 金额
	private TextView mNoReceiveGoodsTv;// 未收货物
	private CustomListView mGoodsInfoListView;// 合同下的货物信息
	private CustomListView mNotReceivingGoodsListView;// 未收货物列表
	private CustomListView mReceivedListView;// 已收货物列表
	private TextView mReceivedWeightTv;// 已收货物重量
	private TextView mReceivedPriceDesc;// 已收货价格
	private String url = "https://api.orders.example//member/order/detail";
	/**
	 * Message id from the intent, -1 when absent; only a value other than -1 makes the handler
	 * call noticeRead.
	 */
	private Long msgId; // 消息Id
	private String contractNo = "";
	private Map<String, String> param;
	private List<MyOrderDetailObject.Date.SaleDetailList> goodsInfoListData = null;
	private List<MyOrderDetailObject.Date.NoReceivar.NoReceivarList> noReceiveListData = null;
	private List<MyOrderDetailObject.Date.Receivar.ReceivarAllList> receivedListData = null;
	private MyOrderGoodsDetailListViewAdapter mGoodsInfoAdapter = null;
	private MyOrderNoReceiveListViewAdapter mNoReceiveAdapter = null;
	private ReceivedListViewAdapter mReceivedAdapter = null;
	private MyOrderDetailObject myOrderDetail;
	/**
	 * Message 0 fills all views from myOrderDetail, so that field must be set before the message
	 * is sent. An exception thrown anywhere while filling is caught, and the views set before it
	 * keep their text.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					int status = myOrderDetail.getStatus();
					if (status == 1) {
						MyOrderDetailObject.Date data = myOrderDetail.getData();
						MyOrderDetailObject.Date.OrderDetail detail = data.getOrderDetail();
						mOrderNumberTv.setText(detail.getSn());
						mContractNumberTv.setText(detail.getContractNo());
						mDateTv.setText(detail.getSignTime());
						// Quantity and amount are turned into strings and formatted with three and
						// two decimals, then given their ton and yuan suffixes.
						String ton = CommonUtil.getComma3Decimal(detail
								.getQuantity() + "");
						mTonTv.setText(ton + "吨");
						String totalPrice = CommonUtil
								.getComma2Decimal(detail.getOrderAmount() + ""); // 订单总额
						mPriceTv.setText(totalPrice + "元");

						// Each list is cleared before addAll so it mirrors the latest reply; the
						// adapters wrap these same list objects, so notifyDataSetChanged shows the
						// new rows.
						goodsInfoListData.clear();
						goodsInfoListData.addAll(data.getSaleDetailList());
						mGoodsInfoAdapter.notifyDataSetChanged();

						String noReceivedWeight = CommonUtil
								.getComma3Decimal(data.getNoReceivar()
										.getAllNoReceivaWeight() + ""); // 未收总量
						mNoReceiveGoodsTv.setText(noReceivedWeight);

						noReceiveListData.clear();
						noReceiveListData.addAll(data.getNoReceivar()
								.getNoReceivarList());
						mNoReceiveAdapter.notifyDataSetChanged();

						MyOrderDetailObject.Date.Receivar.ReceivarAll receivarAll = data
								.getReceivar().getReceivarAll();

						// The text defaults to a weight of 0; end is the text up to and including
						// the number, without the trailing unit.
						try {
							String receivedWeiget = "已收货物 0 吨"; // 已收货物重量
							Double allReceiveWeight = receivarAll
									.getAllReceivaWeight();
							String start = "已收货物 ";
							String end;
							// Null and zero weights both display as 0, so the span still has a
							// number to color.
							if (allReceiveWeight == null
									|| allReceiveWeight == 0d) {
								end = "已收货物 0";
							} else {
								receivedWeiget = start
										+ CommonUtil
												.getComma3Decimal(String
														.valueOf(allReceiveWeight))
										+ " 吨";
								end = start
										+ CommonUtil
												.getComma3Decimal(String
														.valueOf(allReceiveWeight));
							}
							SpannableStringBuilder style = new SpannableStringBuilder(
									receivedWeiget);
							// The span runs from the length of start (5 characters) to the length
							// of end, coloring only the number: for the zero case the text is
							// "已收货物 0 吨" and the span is 5 to 6, covering the "0".
							style.setSpan(
									new ForegroundColorSpan(getResources()
											.getColor(R.color.text_green_color)),
									start.length(), end.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mReceivedWeightTv.setText(style);
						} catch (Exception e) {
						}

						// 应结金额
						String allCapitalPriceStr = "0";
						// The settled and pending amounts each stay "0" when null or zero,
						// otherwise they are formatted with two decimals.
						Double allCapitalPrice = receivarAll
								.getAllReceivaPrice();
						if (allCapitalPrice != null && allCapitalPrice != 0d) {
							allCapitalPriceStr = CommonUtil
									.getComma2Decimal(String
											.valueOf(allCapitalPrice));
						}
						// 待结金额
						String allNoReceivaPriceStr = "0";
						Double allNoReceivaPrice = receivarAll
								.getAllNoReceivaPrice();
						if (allNoReceivaPrice != null
								&& allNoReceivaPrice != 0d) {
							allNoReceivaPriceStr = CommonUtil
									.getComma2Decimal(String
											.valueOf(allNoReceivaPrice));
						}

						try {
							String price = "应结 " + allCapitalPriceStr + "元 待结金额 "
									+ allNoReceivaPriceStr + " 元";
							String startPrice = "应结 " + allCapitalPriceStr
									+ "元 待结金额 ";
							String endPrice = "应结 " + allCapitalPriceStr
									+ "元 待结金额 " + allNoReceivaPriceStr;

							SpannableStringBuilder style = new SpannableStringBuilder(
									price);
							// startPrice stops just before the pending amount and endPrice just
							// after it, so only the pending figure is colored green; for example
							// with amounts "0" and "12.50" the span covers the five characters of
							// "12.50".
							style.setSpan(
									new ForegroundColorSpan(getResources()
											.getColor(R.color.text_green_color)),
									startPrice.length(), endPrice.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mReceivedPriceDesc.setText(style);
						} catch (Exception e) {
						}

						List<MyOrderDetailObject.Date.Receivar.ReceivarAllList> receivarAllList = data
								.getReceivar().getReceivarAllList();
						receivedListData.clear();
						receivedListData.addAll(receivarAllList);
						mReceivedAdapter.notifyDataSetChanged();

						// Runs only after a successful fill, so a message is reported as viewed
						// only when its order was shown.
						if (msgId != -1) {
							noticeRead();
						}

					} else {
						// Any status other than 1 shows the server's message text as a toast.
						Toast.makeText(MyOrderDetailActivity.this,
								myOrderDetail.getMsg(), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress feature is requested before setContentView because Android accepts window
		// features only before content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.my_order_detail_layout);
		initParam();
	}

	private void initParam() {
		setProgressBarIndeterminateVisibility(true); // 显示进度
		// 组建请求参数
		param = new HashMap<String, String>();
		id = getIntent().getLongExtra("id", -1);
		msgId = getIntent().getLongExtra("msg_id", -1);
		// Contract number may be null; getData sends it only when the id is -1 and the string is
		// non-empty.
		contractNo = getIntent().getStringExtra("contract_no");

		mOrderNumberTv = (TextView) findViewById(R.id.id_order_number_my_order_detail_tv);
		mContractNumberTv = (TextView) findViewById(R.id.id_contract_number_my_order_detail_tv);
		mDateTv = (TextView) findViewById(R.id.id_date_my_order_detail_tv);
		mTonTv = (TextView) findViewById(R.id.id_ton_my_order_detail_tv);
		mPriceTv = (TextView) findViewById(R.id.id_price_my_order_detail_tv);
		mNoReceiveGoodsTv = (TextView) findViewById(R.id.id_no_receive_goods_tv);
		mReceivedWeightTv = (TextView) findViewById(R.id.id_received_weight_tv);
		mBackBtn = (Button) findViewById(R.id.id_back_my_order_btn);
		mBackBtn.setOnClickListener(clickListener);
		mGoodsInfoListView = (CustomListView) findViewById(R.id.id_my_order_goods_info_lv);
		mNotReceivingGoodsListView = (CustomListView) findViewById(R.id.id_my_order_no_receiving_goods_lv);
		mReceivedListView = (CustomListView) findViewById(R.id.id_my_order_receivd_lv);
		mReceivedPriceDesc = (TextView) findViewById(R.id.id_received_price_desc_tv);

		goodsInfoListData = new ArrayList<MyOrderDetailObject.Date.SaleDetailList>();
		noReceiveListData = new ArrayList<MyOrderDetailObject.Date.NoReceivar.NoReceivarList>();
		receivedListData = new ArrayList<MyOrderDetailObject.Date.Receivar.ReceivarAllList>();

		mGoodsInfoAdapter = new MyOrderGoodsDetailListViewAdapter(this,
				goodsInfoListData);
		mNoReceiveAdapter = new MyOrderNoReceiveListViewAdapter(this,
				noReceiveListData);
		mReceivedAdapter = new ReceivedListViewAdapter(this, receivedListData);
		mGoodsInfoListView.setAdapter(mGoodsInfoAdapter);
		mNotReceivingGoodsListView.setAdapter(mNoReceiveAdapter);
		mReceivedListView.setAdapter(mReceivedAdapter);

		getData();
	}

	private void getData() {
		// The id takes priority over the contract number; when neither is present the request goes
		// out with no order key.
		if (id != -1) {
			param.put("id", String.valueOf(id));
		} else if (!TextUtils.isEmpty(contractNo)) {
			param.put("contractNo", contractNo);
		}
		OkHttpClientManager.postAsyn(url, param,
				new OkHttpClientManager.ResultCallback<MyOrderDetailObject>() {
					@Override
					public void onError(Request request, Exception e) {
						setProgressBarIndeterminateVisibility(false);
						Toast.makeText(MyOrderDetailActivity.this, "失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(MyOrderDetailObject response) {
						// The reply is kept in the field before the message is sent, because the
						// handler reads it from there.
						myOrderDetail = response;
						setProgressBarIndeterminateVisibility(false);
						myHandler.sendEmptyMessage(0);
					}
				}, this, mapp.getLoginer().getToken());
	}

	/**
	 * Uses its own url and param, which shadow the fields, so the detail request's map is left as
	 * it is; the reply is only logged.
	 */
	private void noticeRead() {
		String url = "https://api.orders.example//admin/member/message/set_view";
		Map<String, String> param = new HashMap<String, String>();
		param.put("msgId", String.valueOf(msgId));
		OkHttpClientManager.postAsyn(url, param,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						LogUtil.i("MyOrderDetailActivity_消息中心读取消息成功");
					}
				}, this, mapp.getLoginer().getToken());
	}

	public void onResume() {
		super.onResume();
		// Paired with onPause, using the same label of the user's mobile and the page name.
		StatService.onPageStart(MyOrderDetailActivity.this,
				mapp.getLoginer().getMobile() + "-订单详情");
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(MyOrderDetailActivity.this,
				mapp.getLoginer().getMobile() + "-订单详情");
	}
}
