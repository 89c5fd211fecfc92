/*
 * Sets up the supplier payment detail screen: it inflates the layout, finds each text view for
 * order number, dates, amounts and rate, and wires the back and calculator buttons to one shared
 * click listener. initParam also creates an empty payment-record list and finds the record list
 * view, but nothing shown here fills either one or sets any text. Of the two buttons, only the
 * back button has a case in the listener, and it closes the screen.
 */
package com.bridenix.zhaosubao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.OutPayDetailPayRecordObject;
import com.bridenix.zhaosubao.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * All view fields are set once in initParam and are null until onCreate has inflated the layout.
 */
public class OutPayDetailActivity extends BaseActivity {
    // 返回按钮
    private Button mBackBtn;
    // 计算器
    private Button mCalculatorBtn;
    // 单号和流水号
    private TextView mOutPayOrderNumberTv;
    // 发票日期
    private TextView mOutPayDateTv;
    // 发票金额
    private TextView mOutPayHowMuchTv;
    // 已付款金额
    private TextView mPayPriceTv;
    // 总金额
    private TextView mAllPriceTv;
    // 结款日期
    private TextView mLatestPayDateTv;
    // 支付期限
    private TextView mPayDateTv;
    // 年化率
    private TextView mYearInterestTv;
    // 应付款
    private TextView mOutPayPriceTv;
    // 流水显示布局
    private LinearLayout mCustomLayout;
    // 供应商支付记录的自定义的ListView
    private CustomListView mPayRecordListView;
    // 供应商支付记录的数据
    private List<OutPayDetailPayRecordObject.OutPayDetailPayRecord> payRecordListData = null;

    /**
     * setContentView must come before initParam, since initParam's findViewById calls look for
     * views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.out_pay_detail_layout);
        initParam();
    }

    /**
     * Each button is found before its listener is set; the calculator button shares the same
     * listener as the back button.
     */
    private void initParam() {
        // 返回按钮的初始化
        mBackBtn = (Button) findViewById(R.id.id_back_pay_detail_btn);
        // 计算器初始化
        mCalculatorBtn = (Button) findViewById(R.id.id_calculator_btn);
        // 返回按钮的监听
        mBackBtn.setOnClickListener(clickListener);
        // 计算器的监听
        mCalculatorBtn.setOnClickListener(clickListener);
        // 单号和流水号的初始化
        mOutPayOrderNumberTv = (TextView) findViewById(R.id.id_out_pay_order_number_tv);
        // 发票日期的初始化
        mOutPayDateTv = (TextView) findViewById(R.id.id_out_pay_date_tv);
        // 发票金额的初始化
        mOutPayHowMuchTv = (TextView) findViewById(R.id.id_out_pay_how_much_tv);
        // 总金额的初始化
        mAllPriceTv = (TextView) findViewById(R.id.id_all_price_tv);
        // 结款日期的初始化
        mLatestPayDateTv = (TextView) findViewById(R.id.id_latest_pay_date_tv);
        // 支付期限的初始化
        mPayDateTv = (TextView) findViewById(R.id.id_pay_date_tv);
        // 年化率的初始化
        mYearInterestTv = (TextView) findViewById(R.id.id_year_interest_tv);
        // 已付款金额的初始化
        mPayPriceTv = (TextView) findViewById(R.id.id_pay_price_tv);
        // 应付款金额的初始化
        mOutPayPriceTv = (TextView) findViewById(R.id.id_out_pay_price_tv);
        // 流水记录显示布局
        mCustomLayout = (LinearLayout) findViewById(R.id.id_custom_layout);
        // 供应商支付详情的数据源
        payRecordListData = new ArrayList<OutPayDetailPayRecordObject.OutPayDetailPayRecord>();
        // 供应商支付记录的初始化
        mPayRecordListView = (CustomListView) findViewById(R.id.id_pay_record_out_pay_detail_lv);
    }

    /**
     * 返回按钮和计算器监听事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button id has a case; a calculator click reaches this switch but
            // matches nothing, so nothing happens.
            switch (v.getId()) {
                case R.id.id_back_pay_detail_btn:
                    finish();
                    break;
            }
        }
    };
}
