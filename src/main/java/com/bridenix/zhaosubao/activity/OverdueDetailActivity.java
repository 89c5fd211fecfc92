/*
 * Shows the detail of one settlement and, when opened from the message list, reports that message
 * as read. initParam reads the String id and an optional msg_id (-1 when missing), binds the views
 * and attaches an adapter to an empty payment-record list, then calls initData. initData posts the
 * id; on status 1 it fills the received date, the amounts, the contract number and the payment
 * records, and calls noticeRead only when msg_id was supplied. The contract number stored from the
 * response is what the order-info click passes to the order detail screen.
 */
package com.bridenix.zhaosubao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.adapter.OverdueDetailPayRecordAdapter;
import com.bridenix.zhaosubao.model.OverdueDetailObject;
import com.bridenix.zhaosubao.support.CommonUtil;
import com.bridenix.zhaosubao.support.LogUtil;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * contractNo is set only by a successful detail response and stays null until then; the order-info
 * click forwards whatever value it holds.
 */
public class OverdueDetailActivity extends BaseActivity {
    // 返回按钮
    private Button mBackBtn;
    // 到账回款日期
    private TextView mReceivedTimeTv;
    // 回款总金额
    private TextView mTotalTv;
    // 核销款金额
    private TextView mWritePayTv;
    // 合同编号
    private TextView mContractNumberTv;
    // 付款记录布局
    private LinearLayout mPayRecordLayout;
    // 付款记录数据源
    private List<OverdueDetailObject.OverdueDetail.OverdueDetailInfo.OverdueDetailInfoItems> InfoItemsListData = null;
    // 适配器
    private OverdueDetailPayRecordAdapter mAdapter = null;
    // 付款记录
    private CustomListView mInfoListView;
    // 订单详情
    private LinearLayout mOrderInfoLayout;
    // 接收id
    private String id;
    // 参数
    private Map<String, String> param;
    // 合同编号
    private String contractNo;
    // 为-1代表没有携带过来
    private Long msgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overdue_detail_layout);
        initParam();
    }

    /**
     * id must arrive as a String extra, which NoticeCenterActivity provides for type 1 messages;
     * getLongExtra returns -1 when msg_id is missing.
     */
    private void initParam() {
        // 接收id
        id = getIntent().getStringExtra("id");
        // The field map is created once and filled with the id in initData just before the
        // request.
        param = new HashMap<>();
        // 获取msg_id
        msgId = getIntent().getLongExtra("msg_id", -1);
        // 返回按钮的初始化
        mBackBtn = (Button) findViewById(R.id.id_back_pay_detail_btn);
        // 付款记录布局的初始化
        mPayRecordLayout = (LinearLayout) findViewById(R.id.id_pay_record_layout);
        // 订单详情
        mOrderInfoLayout = (LinearLayout) findViewById(R.id.id_order_info_layout);
        // 订单详情的监听
        mOrderInfoLayout.setOnClickListener(clickListener);
        // 返回按钮的监听
        mBackBtn.setOnClickListener(clickListener);
        // 到账回款日期的初始化
        mReceivedTimeTv = (TextView) findViewById(R.id.id_received_time_tv);
        // 回款总金额的初始化 
        mTotalTv = (TextView) findViewById(R.id.id_total_tv);
        // 核销款金额的初始化
        mWritePayTv = (TextView) findViewById(R.id.id_write_pay_tv);
        // 合同编码的初始化
        mContractNumberTv = (TextView) findViewById(R.id.id_contract_number_tv);
        // 结款详情的初始化
        mInfoListView = (CustomListView) findViewById(R.id.id_pay_record_lv);
        // 付款记录数据源
        InfoItemsListData = new ArrayList<OverdueDetailObject.OverdueDetail.OverdueDetailInfo.OverdueDetailInfoItems>();
        // 适配器
        mAdapter = new OverdueDetailPayRecordAdapter(this, InfoItemsListData);
        // 付款记录的适配器
        mInfoListView.setAdapter(mAdapter);
        // 初始化数据
        initData();
    }


    /**
     * 初始化付款详情(POST请求)
     */
    private void initData() {
		// Detail endpoint; the only form parameter is "id".
		String url = "https://app.example//member/paymentDetailData";
        param.put("id", id);
        // Debug builds send an extra request whose raw response is only logged; the parsed request
        // below is always sent.
        if (LogUtil.isDebug) {
            OkHttpClientManager.postAsyn(url, param,
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("response", "response=" + response);
                        }
                    }, this, mapp.getLoginer().getToken());
        }
        OkHttpClientManager.postAsyn(url, param,
                new OkHttpClientManager.ResultCallback<OverdueDetailObject>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Any request or parse failure only shows a toast; the views keep their
                        // layout defaults.
                        Toast.makeText(OverdueDetailActivity.this, "失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(OverdueDetailObject response) {
                        // Only status 1 fills the screen; any other status shows the server's msg
                        // text in a toast.
                        int status = response.getStatus();
                        if (status == 1) {
                            // The detail sits two levels deep: the response's data object holds
                            // another data object with the fields used below.
                            OverdueDetailObject.OverdueDetail.OverdueDetailInfo overdueDetailInfo = response.getData().getData();
                            // 获取到账回款日期
                            String receivedDate = overdueDetailInfo.getCheckTime();
                            // 只保留前10位的日期部分
                            if (!TextUtils.isEmpty(receivedDate) && receivedDate.length() >= 10) {
                                // Keeps the first 10 characters, so a 19-character value is cut to
                                // its first 10; empty or shorter strings are shown as they are.
                                receivedDate = receivedDate.substring(0, 10);
                            }
                            mReceivedTimeTv.setText(receivedDate);
                            // 获得回款总金额
                            Double total = overdueDetailInfo.getTotal();
                            // A null or zero total both show "0元"; any other value is turned into
                            // a string and formatted by getComma2Decimal before "元" is added.
                            if (total != null && total != 0) {
                                String comma2Decimal = CommonUtil.getComma2Decimal(String.valueOf(total));
                                mTotalTv.setText(comma2Decimal + "元");
                            } else {
                                // 空
                                mTotalTv.setText("0元");
                            }
                            // 核销款金额
                            Double repayment = overdueDetailInfo.getRepayment();
                            // Same rule as the total: null or zero shows "0元", any other value is
                            // formatted and given "元".
                            if (repayment != null && repayment != 0) {
                                String comma2Decimal = CommonUtil.getComma2Decimal(String.valueOf(repayment));
                                mWritePayTv.setText(comma2Decimal + "元");
                            } else {
                                // 空
                                mWritePayTv.setText("0元");
                            }
                            // 合同编号
                            contractNo = overdueDetailInfo.getContractNo();
                            // contractNo is also kept in a field so a later order-info click can
                            // pass it on.
                            mContractNumberTv.setText(contractNo);
                            // 获得付款记录
                            List<OverdueDetailObject.OverdueDetail.OverdueDetailInfo.OverdueDetailInfoItems> infoItems = overdueDetailInfo.getInfoItems();
                            // The records section is hidden when the list is empty; appending
                            // without clearing is enough because initData runs only once, from
                            // initParam.
                            if (infoItems.size() > 0) {
                                mPayRecordLayout.setVisibility(View.VISIBLE);
                                InfoItemsListData.addAll(infoItems);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mPayRecordLayout.setVisibility(View.GONE);
                            }
                            //如果msgId不为-1，那么访问接口
                            if (msgId != -1) {
                                // The read report is sent only after a successful detail load, so
                                // a failed load or a non-success status leaves the message unread.
                                noticeRead();
                            }
                        } else {
                            Toast.makeText(OverdueDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, this, mapp.getLoginer().getToken());
    }

    /**
     * 消息中心读取消息数据
     */
    private void noticeRead() {
        // Builds its own local parameter map, separate from the param field used for the detail
        // request.
        String url = "https://app.example//admin/member/message/set_view";
        Map<String, String> param = new HashMap<>();
        // msgId is sent in text form; by this point it is known not to be -1.
        param.put("msgId", String.valueOf(msgId));
        OkHttpClientManager.postAsyn(url, param,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // Any response only writes a log line, and errors are ignored, so the
                        // screen never shows whether the read report worked.
                        LogUtil.i("PayDetailActivity_消息中心读取消息成功");
                    }
                }, this, mapp.getLoginer().getToken());
    }

    /**
     * 返回按钮和订单详情的监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back button closes the screen; tapping the order-info area opens the order
            // detail screen.
            switch (v.getId()) {
                case R.id.id_back_pay_detail_btn:
                    finish();
                    break;
                case R.id.id_order_info_layout:
                    // The order detail screen gets the contract number under "contract_no", unlike
                    // NoticeCenterActivity, which passes an "id".
                    Intent intent = new Intent(OverdueDetailActivity.this, MyOrderDetailActivity.class);
                    intent.putExtra("contract_no", contractNo);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        // Starts the statistics page with the user's mobile number and "-结款详情"; onPause ends the
        // page with the same name.
        super.onResume();
        // 百度统计页面开始
        StatService.onPageStart(OverdueDetailActivity.this, mapp.getLoginer().getMobile()
                + "-结款详情");
    }

    @Override
    public void onPause() {
        // Ends the statistics page that onResume started, using the same page name.
        super.onPause();
        // 百度统计页面结束
        StatService.onPageEnd(OverdueDetailActivity.this, mapp.getLoginer().getMobile() + "-结款详情");
    }
}
