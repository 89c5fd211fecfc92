/*
 * Shows the account home screen. On each resume it posts a request for the unread-message total
 * and a request for the account summary, then fills the cached layout from the replies. The
 * summary reply is stored in homeObject before a what=0 message is sent to myHandler, which reads
 * that field and writes each amount into its TextView. The message total drives messageBadgeView
 * and is rebroadcast as a MainEvent, and so is the count from any MessageEvent received through
 * EventBus. One shared click listener sends taps to other screens, mostly OverdueActivity with a
 * HomeListViewDetaiParam, or opens the borrow-record dialog.
 */
package com.bridenix.zhaosubao.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.MyApplication;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.activity.GoodsCashRecordActivity;
import com.bridenix.zhaosubao.activity.MyOrderActivity;
import com.bridenix.zhaosubao.activity.NoticeCenterActivity;
import com.bridenix.zhaosubao.activity.OverdueActivity;
import com.bridenix.zhaosubao.activity.QuotaDialogActivity;
import com.bridenix.zhaosubao.activity.WebViewActivity;
import com.bridenix.zhaosubao.domain.HomeListViewDetaiParam;
import com.bridenix.zhaosubao.event.MainEvent;
import com.bridenix.zhaosubao.event.MessageEvent;
import com.bridenix.zhaosubao.model.HomeMessageObject;
import com.bridenix.zhaosubao.model.HomeObject;
import com.bridenix.zhaosubao.support.CommonUtil;
import com.bridenix.zhaosubao.support.LogUtil;
import com.bridenix.zhaosubao.support.OkHttpClientManager;
import com.bridenix.zhaosubao.view.BadgeView;

import de.greenrobot.event.EventBus;

/**
 *  首页（置顶页）
 */
public class HomeFragment extends Fragment{

    //首页总数据对象
    private HomeObject homeObject;

    //页面跟布局对象
    private View rootView;

    //全局对象
    public MyApplication mapp;

    //界面控件绑定
    private TextView mCompanyNameTv;//企业名称
    private TextView mAvailableQuotaTv;//可用额度
    private TextView mLoanQuotaTv;//短期
    private TextView mOutCashTv;//待还款
    private TextView mCreditQuotaTv;//信用
    private TextView mOutGoodsMoneyTv;//待支付货款
    private TextView mOutGoodsTv;//待支付货运
    private Button mNoticeCenterBtn;//消息中心按钮
    private LinearLayout mOutPayGoodsLayout;//待支付货款/货运
    private TextView mOverdueSumTv;//逾期总额
    private TextView mThreeDaysOutPayTv;//3天待付
    private TextView mTenDaysOutPayTv;//10天待付
    private LinearLayout mOutCashLayout;//待还款
    private BadgeView messageBadgeView;//消息通知标识
    private TextView mQuotaExplainTv;//额度说明

    private RelativeLayout mOverdueLayout;//逾期
    private RelativeLayout mThreeDaysOutPayLayout;//3天
    private RelativeLayout mTenDaysOutPayLayout;//10天
    private RelativeLayout mMyOrderLayout;//我的订单
    private RelativeLayout mGoodsPayRecordLayout;//还款记录
    private RelativeLayout mOutMoneyRecordLayout;//打款记录

    private Dialog dialog;//借款记录弹窗

    private LinearLayout mNoReceiveLayout;//未确认收货


    private LinearLayout mJinRongLayout;//金融介绍

    /**
     * Posted by initMessageData with no parameters and the logged-in user's token; its reply is
     * parsed as a HomeMessageObject.
     */
    private String url_message_count = "https://app.example//admin/member/message/member_message_sum";


    //账户首页
    private String url = "https://app.example//member/account";
    /**
     * 各按钮监听处理事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id. This listener is attached to the twelve views in
            // initParam and to the close button made in explainDialog, and an id with no case here
            // does nothing.
            switch (v.getId()) {
                case R.id.id_quota_explain_tv://额度说明
                    Intent qeIntent = new Intent(getActivity(), QuotaDialogActivity.class);
                    startActivity(qeIntent);
                    break;
                case R.id.id_notice_center_btn://消息中心
                    Intent noticeIntent = new Intent(getActivity(), NoticeCenterActivity.class);
                    startActivity(noticeIntent);

                    break;
                case R.id.id_out_pay_goods_layout://交易中心
                    // All four OverdueActivity entries use the same extra key and differ only in
                    // title and third argument: -1 here, 0 for overdue, 3 and 10 for the near-due
                    // lists.
                    HomeListViewDetaiParam tradeCenterParam = new HomeListViewDetaiParam("", "全部待结",-1,0);
                    Intent tradeCenterIntent = new Intent(getActivity(), OverdueActivity.class);
                    tradeCenterIntent.putExtra("home_listview_detail_param" ,tradeCenterParam);
                    startActivity(tradeCenterIntent);
                    break;
                case R.id.id_out_cash_layout://待还款 点击事件
                	// Logs a stat event before showing the dialog; the record entry below opens
                	// the same dialog without logging.
                	StatService.onEvent(getActivity(), "UserTapedHomeRepaymentButton", "用户点击了首页的待结借款按钮\t");
                    explainDialog();
                    break;
                case R.id.id_no_receive_layout://未确认收货
                    Intent noReceiveIntent = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(noReceiveIntent);
                    break;
                case R.id.ic_overdue_layout://已逾期
                    HomeListViewDetaiParam overdueParam = new HomeListViewDetaiParam("", "已逾期",0,0);
                    Intent overdueIntent = new Intent(getActivity(), OverdueActivity.class);
                    overdueIntent.putExtra("home_listview_detail_param" ,overdueParam);
                    startActivity(overdueIntent);
                    break;
                case R.id.ic_three_days_out_pay_layout://3天待付
                    HomeListViewDetaiParam threePaysParam = new HomeListViewDetaiParam("", "近3天待结",3,0);
                    Intent threePaysIntent = new Intent(getActivity(), OverdueActivity.class);
                    threePaysIntent.putExtra("home_listview_detail_param" ,threePaysParam);
                    startActivity(threePaysIntent);
                    break;
                case R.id.ic_ten_days_out_pay_layout://10天待付
                    HomeListViewDetaiParam tenPaysParam = new HomeListViewDetaiParam("", "近10天待结",10,0);
                    Intent tenPaysIntent = new Intent(getActivity(), OverdueActivity.class);
                    tenPaysIntent.putExtra("home_listview_detail_param" ,tenPaysParam);
                    startActivity(tenPaysIntent);
                    break;
                case R.id.ic_goods_pay_record_layout://还款记录
                    Intent goodsPayRecordIntent = new Intent(getActivity(), GoodsCashRecordActivity.class);
                    startActivity(goodsPayRecordIntent);
                    break;
                case R.id.ic_my_order_layout://我的订单
                    Intent myOrderIntent = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(myOrderIntent);
                    break;
                case R.id.ic_out_money_record_layout://打款记录
                    explainDialog();
                    break;
                case R.id.id_clise_borrow_cash_dialog_btn://借款记录
                	// This id is attached only to the close button created in explainDialog, so
                	// dialog has already been assigned when it is tapped. The page-end call pairs
                	// with the "借款记录" page start in explainDialog.
                	dialog.dismiss();
                	StatService.onPageEnd(getActivity(), "借款记录");
                    break;
                case R.id.id_jin_rong_layout://金融介绍
                    Intent jinRongIntent = new Intent(getActivity(), WebViewActivity.class);
                    // The page address travels to WebViewActivity in the "url" extra.
                    jinRongIntent.putExtra("url", "http://app.example//jr_abouts.html");
                    startActivity(jinRongIntent);
                    break;
            }
        }
    };

    //消息展示通知数据加载
    private void initMessageData() {

        // Errors are ignored, so a failed request leaves the badge as it was. A fresh Object is
        // passed as the tag, whereas getData passes this fragment.
        OkHttpClientManager.postAsyn(url_message_count, null, new OkHttpClientManager.ResultCallback<HomeMessageObject>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(HomeMessageObject homeMessageObject) {
                Integer messageCount = 0;
                // The total is summed only when data and both counts are present; any missing part
                // gives 0, which hides the badge. For example, ship 2 and payment 3 give 5, so the
                // badge shows and a MainEvent carrying 5 is posted.
                if(homeMessageObject.getData() !=null && homeMessageObject.getData().getShip()!=null && homeMessageObject.getData().getPayment()!=null){
                    messageCount = (homeMessageObject.getData().getShip()+homeMessageObject.getData().getPayment());
                }else{
                    messageCount=0;
                }
                if(messageCount > 0){
                    messageBadgeView.show();
                }else{
                    messageBadgeView.hide();
                }
                //通过EventBus通知其他页面消息数量
                EventBus.getDefault().post(new MainEvent(messageCount));
            }
        }, new Object(),mapp.getLoginer().getToken());

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //EventBus 注册
        EventBus.getDefault().register(this);

        // rootView outlives view recreation, so inflation, binding and listener setup run only the
        // first time, and later calls return the same tree. The EventBus registration above runs
        // on every call and pairs with the unregister in onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_fragment_layout, null);
            //初始化数据
            initParam();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    //初始化数据
    private void initParam(){
        // mapp is set only here. onResume, getData and initMessageData all read it, so they rely
        // on onCreateView having run first, which the fragment lifecycle ensures before onResume.
        mapp = ((MyApplication) getActivity().getApplication());

        mCompanyNameTv = (TextView)rootView.findViewById(R.id.id_company_name_tv);
        mAvailableQuotaTv= (TextView)rootView.findViewById(R.id.id_available_qutao_tv);
        mLoanQuotaTv= (TextView)rootView.findViewById(R.id.id_load_quota_tv);
        mOutCashTv= (TextView)rootView.findViewById(R.id.id_out_cash_tv);
        mCreditQuotaTv= (TextView)rootView.findViewById(R.id.id_credit_quota_tv);
        mOutGoodsMoneyTv= (TextView)rootView.findViewById(R.id.id_out_goods_money_tv);
        mJinRongLayout=(LinearLayout)rootView.findViewById(R.id.id_jin_rong_layout);
        mOutGoodsTv= (TextView)rootView.findViewById(R.id.id_out_goods_tv);
        mNoticeCenterBtn = (Button)rootView.findViewById(R.id.id_notice_center_btn);
        mOutCashLayout = (LinearLayout)rootView.findViewById(R.id.id_out_cash_layout);
        mOverdueSumTv= (TextView)rootView.findViewById(R.id.id_overdue_sum_tv);
        mThreeDaysOutPayTv= (TextView)rootView.findViewById(R.id.ic_three_days_out_pay_tv);
        mTenDaysOutPayTv= (TextView)rootView.findViewById(R.id.ic_ten_days_out_pay_tv);
        mNoReceiveLayout = (LinearLayout)rootView.findViewById(R.id.id_no_receive_layout);
        mOutPayGoodsLayout = (LinearLayout)rootView.findViewById(R.id.id_out_pay_goods_layout);
        mOverdueLayout = (RelativeLayout)rootView.findViewById(R.id.ic_overdue_layout);
        mThreeDaysOutPayLayout = (RelativeLayout)rootView.findViewById(R.id.ic_three_days_out_pay_layout);
        mTenDaysOutPayLayout = (RelativeLayout)rootView.findViewById(R.id.ic_ten_days_out_pay_layout);
        mMyOrderLayout = (RelativeLayout)rootView.findViewById(R.id.ic_my_order_layout);
        mGoodsPayRecordLayout = (RelativeLayout)rootView.findViewById(R.id.ic_goods_pay_record_layout);
        mOutMoneyRecordLayout = (RelativeLayout)rootView.findViewById(R.id.ic_out_money_record_layout);
        mQuotaExplainTv = (TextView)rootView.findViewById(R.id.id_quota_explain_tv);


        //点击事件绑定
        mOverdueLayout.setOnClickListener(clickListener);
        mThreeDaysOutPayLayout.setOnClickListener(clickListener);
        mTenDaysOutPayLayout.setOnClickListener(clickListener);
        mMyOrderLayout.setOnClickListener(clickListener);
        mGoodsPayRecordLayout.setOnClickListener(clickListener);
        mOutMoneyRecordLayout.setOnClickListener(clickListener);
        mNoticeCenterBtn.setOnClickListener(clickListener);
        mNoReceiveLayout.setOnClickListener(clickListener);
        mOutPayGoodsLayout.setOnClickListener(clickListener);
        mQuotaExplainTv.setOnClickListener(clickListener);
        mOutCashLayout.setOnClickListener(clickListener);
        mJinRongLayout.setOnClickListener(clickListener);
        //消息通知自定义控件
        messageBadgeView=new BadgeView(getActivity(), mNoticeCenterBtn, true);
    }

    //获取首页网络数据
    private void getData(){
	// Exceptions thrown while building or posting the requests are caught and logged. Failures
	// reported through onError are ignored, so the screen keeps its previous values.
	try{
            // When LogUtil.isDebug is set, the same endpoint is posted a second time as a raw
            // String only to log the body; only the typed request below updates the screen.
            if (LogUtil.isDebug){
            OkHttpClientManager.postAsyn(url, null, new OkHttpClientManager.ResultCallback<String>(){
		    @Override
		    public void onError(Request request, Exception e) {
		    }
		    @Override
		    public void onResponse(String str) {
		        LogUtil.i("首页response＝"+str);
		    }
		},this,mapp.getLoginer().getToken());

            }
        OkHttpClientManager.postAsyn(url, null, new OkHttpClientManager.ResultCallback<HomeObject>(){
		    @Override
		    public void onError(Request request, Exception e) {
		    }
		    @Override
		    public void onResponse(HomeObject homeObject) {
                // The reply must be stored before the message goes out, because handleMessage
                // reads this field and not the message. The no-argument Handler is bound to the
                // looper of the thread that created the fragment, so the view updates run there
                // rather than in this callback.
                HomeFragment.this.homeObject = homeObject;
                //发消息，让handler去处理
                myHandler.sendEmptyMessage(0);
		    }
		}, this, mapp.getLoginer().getToken());
	}catch(Exception e){
        LogUtil.e("首页数据返回失败="+e);	
	}
    }

    //Handler负责UI的更新
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Only status 1 fills the views. Any other status shows the server's msg as a
                    // toast and leaves the earlier values on screen.
                    int status =  homeObject.getStatus();
                    if(status == 1){//成功
                        HomeObject.Home home = homeObject.getData();
                        mCompanyNameTv.setText(home.getCompanyName());

                        //可用额度
                        String availableQuotaStr = "0";
                        Double surpluAmount = home.getSurpluAmount();
                        // Null and zero both keep the default text. Otherwise the Double goes
                        // through String.valueOf, so 12345.6 reaches the formatter as "12345.6".
                        // Each amount below follows the same pattern with its own default.
                        if(surpluAmount !=null && surpluAmount!=0){
                            availableQuotaStr = CommonUtil.getComma2Decimal(String.valueOf(surpluAmount));
                        }
                        mAvailableQuotaTv.setText(availableQuotaStr);

                        //超短期额度
                        String loanQuotaStr = "超短贷额度：-- 元";
                        // When the value is null or zero, this line shows dashes, whereas the
                        // credit line falls back to 0.
                        Double loanQuota = home.getLoanQuota();
                        if(loanQuota !=null && loanQuota!=0){
                            loanQuotaStr ="超短贷额度："+ CommonUtil.getComma2Decimal(String.valueOf(loanQuota))+" 元";
                        }
                        mLoanQuotaTv.setText(loanQuotaStr);

                        //信用额度
                        String creditamountStr = "信用购额度：0 元";
                        Double amount = home.getAmount();
                        if(amount !=null && amount!=0){
                            creditamountStr = "信用购额度："+ CommonUtil.getComma2Decimal(String.valueOf(amount))+"元";
                        }
                        mCreditQuotaTv.setText(creditamountStr);


                        //待还款
                        String outCashStr = "--";
                        // The pending repayment is filled only when loanFunction is 1; otherwise
                        // it stays "--" even if loan is non-zero.
                        if(home.getLoanFunction() == 1){
	                        Double loan = home.getLoan();
	                        if(loan !=null && loan!=0){
	                        	outCashStr = CommonUtil.getComma2Decimal(String.valueOf(loan));
	                        }
                        }
                        mOutCashTv.setText(outCashStr);

                        //待支付货款
                        String paymentStr = "0";
                        Double payment = home.getPayment();
                        if(payment !=null && payment!=0){
                            paymentStr = CommonUtil.getComma2Decimal(String.valueOf(payment));
                        }
                        mOutGoodsMoneyTv.setText(paymentStr);
                        
                        //待支付货运
                        String tonStr = "0";
                        Double ton = home.getTon();
                        if(ton !=null && ton!=0){
                            // Freight uses the three-decimal formatter, while the money fields use
                            // the two-decimal one.
                            tonStr = CommonUtil.getComma3Decimal(String.valueOf(ton));
                        }
                        mOutGoodsTv.setText(tonStr);

                        //逾期数据
                        Double expired = home.getExpired();
                        // A null or zero overdue total hides the whole row, so its click case
                        // cannot be reached then.
                        if(expired != null && expired!=0){
                            mOverdueLayout.setVisibility(View.VISIBLE);
                            String overdueSumStr = CommonUtil.getComma2Decimal(String.valueOf(expired));
                            mOverdueSumTv.setText(overdueSumStr+"元");//逾期总额
                        }else{
                            mOverdueLayout.setVisibility(View.GONE);
                        }

                        //3天待付
                        String day3ExpiredStr = "0";
                        Double day3Expired  = home.getDay3Expired();
                        if(day3Expired !=null && day3Expired!=0){
                            day3ExpiredStr = CommonUtil.getComma2Decimal(String.valueOf(day3Expired));
                        }
                        // The "元" suffix is added to the default "0" as well, so this line shows
                        // "0元" when there is nothing due.
                        mThreeDaysOutPayTv.setText(day3ExpiredStr+"元");

                        //10天待付
                        String day10ExpiredStr = "0";
                        Double day10Expired  = home.getDay10Expired();
                        if(day10Expired !=null && day10Expired!=0){
                            day10ExpiredStr = CommonUtil.getComma2Decimal(String.valueOf(day10Expired));
                        }
                        mTenDaysOutPayTv.setText(day10ExpiredStr+"元");


                    }else{
                        // The toast uses the application object as its context, so it does not
                        // depend on the fragment still being attached.
                        Toast.makeText(mapp, homeObject.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    //EventBus 接收通知消息事件

    /**
     * 订阅者必须是下面的方法名，不支持添加其它入参，会报错。
     * 参数类型类似加入监听器
     *
     * @param messageEvent
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        // EventBus calls this on the main thread. The count is handled the same way as in
        // initMessageData: a positive value shows the badge, anything else hides it, and the count
        // is then forwarded as a MainEvent.
        Log.d("app_status", "MessageFragment收到了消息：" + messageEvent.getCount() + "--onEventMainThread");
        if(messageEvent.getCount()> 0){
            messageBadgeView.show();
        }else{
            messageBadgeView.hide();
        }
        EventBus.getDefault().post(new MainEvent(messageEvent.getCount()));
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each view creation leaves exactly one
        // registration active.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计
        StatService.onPageStart(getActivity(), mapp.getLoginer().getMobile()+"-首页");
        // Both requests run again on every resume, so the badge and amounts refresh when the user
        // returns from another screen.
        initMessageData();
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page label is built the same way as in onResume, so the start and end calls match.
        StatService.onPageEnd(getActivity(), mapp.getLoginer().getMobile()+"-首页");
    }
    private void explainDialog() {

    	StatService.onPageStart(getActivity(), "借款记录");
        // Each call builds a new dialog and overwrites the field. Touching outside does not close
        // it; only the close button does, through the id_clise_borrow_cash_dialog_btn case in
        // clickListener.
        dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.borrow_cash_dialog, null);
        dialog.setContentView(view);
         dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button mExplainCloseBtn = (Button) view
                .findViewById(R.id.id_clise_borrow_cash_dialog_btn);
        mExplainCloseBtn.setOnClickListener(clickListener);
    }

}
