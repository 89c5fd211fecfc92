/*
 * Shows the signed-in user's message list and opens the matching detail screen when a message is
 * tapped. onCreate inflates the layout, and initParam binds the views and attaches an adapter to a
 * list that every later step reuses. Each onResume checks connectivity: offline, it shows a
 * no-network panel; online, getData clears the list and posts to the message endpoint with the
 * user's token. A success status with at least one item fills the list; an empty result, a
 * non-success status or a failed request shows the same empty-result panel. A tapped message of
 * type 1 or 2 starts a detail activity and passes the message id along, so that screen can report
 * the message as read.
 */
package com.bridenix.zhaosubao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.adapter.NoticeCenterAdapter;
import com.bridenix.zhaosubao.model.NoticeCenterObject;
import com.bridenix.zhaosubao.support.CommonUtil;
import com.bridenix.zhaosubao.support.LogUtil;
import com.bridenix.zhaosubao.support.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class NoticeCenterActivity extends BaseActivity {
    /**
     * Message-list endpoint; getData posts to it with no form parameters and passes the logged-in
     * user's token as the final argument.
     */
    private String url = "https://app.example//admin/member/message/list";
    // 返回按钮
    private Button mBackBtn;
    // 消息中心列表
    private ListView mNoticeCenterListView;
    // 错误布局
    private RelativeLayout mResultErrorLayout;
    // 错误图标
    private ImageView mResultErrorIv;
    // 错误显示
    private TextView mResultErrorTv;
    // 数据源
    private List<NoticeCenterObject.NoticeCenter> listData = null;
    // 适配器
    private NoticeCenterAdapter mAdapter = null;

    /**
     * initParam must run after setContentView, because findViewById only finds views in the layout
     * that is already inflated; called earlier, every lookup would return null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_center_layout);
        initParam();
    }

    /**
     * listData is the same list instance the adapter displays, so getData and the click listener
     * only change or read it in place and must not replace it.
     */
    private void initParam() {
        // 返回按钮
        mBackBtn = (Button) findViewById(R.id.id_back_notice_center_btn);
        // 消息中心列表
        mNoticeCenterListView = (ListView) findViewById(R.id.id_notice_center_lv);
        // 错误布局
        mResultErrorLayout = (RelativeLayout) findViewById(R.id.id_result_error_layout);
        // 错误图标
        mResultErrorIv = (ImageView) findViewById(R.id.id_result_error_iv);
        // 错误显示
        mResultErrorTv = (TextView) findViewById(R.id.id_result_error_tv);
        // 按钮的监听
        mBackBtn.setOnClickListener(clickListener);
        // 消息中心列表的监听
        mNoticeCenterListView.setOnItemClickListener(itemClickListener);
        // 数据源
        listData = new ArrayList<NoticeCenterObject.NoticeCenter>();
        // 适配器
        mAdapter = new NoticeCenterAdapter(this, listData);
        // 设置列表适配器
        mNoticeCenterListView.setAdapter(mAdapter);
    }

    /**
     * Runs each time the screen returns to the foreground, so the list is fetched again on every
     * return, for example after coming back from a detail screen.
     */
    protected void onResume() {
        super.onResume();
        // With no network, no request is sent and the error panel gets the no-network icon instead
        // of the empty-result icon.
        boolean netStatus = CommonUtil.isNetworkConnected(this);
        if (netStatus) {
            mNoticeCenterListView.setVisibility(View.VISIBLE);
            mResultErrorLayout.setVisibility(View.GONE);
            getData();
        } else {
            mNoticeCenterListView.setVisibility(View.GONE);
            mResultErrorLayout.setVisibility(View.VISIBLE);
            mResultErrorIv.setBackgroundResource(R.drawable.icon_no_network);
            mResultErrorTv.setText("无网络服务，请检查网络");
        }
        // 百度统计页面开始
        StatService.onPageStart(this, mapp.getLoginer().getMobile()
                + "-消息中心");
    }

    /**
     * 获取消息中心的数据(POST请求)
     *
     */
    private void getData() {
        // Clearing first stops repeated onResume calls from adding the same messages twice;
        // notifying at once keeps the ListView from drawing rows whose data was removed.
        listData.clear();
        mAdapter.notifyDataSetChanged();
        // Debug builds send a second, separate request whose raw body is only logged; the parsed
        // request below is sent in every build.
        if (LogUtil.isDebug) {
            OkHttpClientManager.postAsyn(url, null,
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtil.i("消息中心response＝" + response);
                        }
                    }, this, mapp.getLoginer().getToken());
        }
        OkHttpClientManager.postAsyn(url, null,
                new OkHttpClientManager.ResultCallback<NoticeCenterObject>() {
                    // A network or parsing failure shows the empty-result panel, not the
                    // no-network one, so the user sees the same message as for an empty list.
                    @Override
                    public void onError(Request request, Exception e) {
                        // 显示无结果的布局
                        mNoticeCenterListView.setVisibility(View.GONE);
                        mResultErrorLayout.setVisibility(View.VISIBLE);
                        mResultErrorIv.setBackgroundResource(R.drawable.icon_no_result);
                        mResultErrorTv.setText("什么都没有 要孤独死我吗？");
                    }

                    @Override
                    public void onResponse(NoticeCenterObject response) {
                        // Only status 1 counts as success; any other value falls through to the
                        // empty-result panel below.
                        int status = response.getStatus();
                        if (status == 1) {
                            List<NoticeCenterObject.NoticeCenter> data = response.getData();
                            if (data.size() > 0) {
                                mNoticeCenterListView.setVisibility(View.VISIBLE);
                                mResultErrorLayout.setVisibility(View.GONE);
                                // New items are appended to the shared list, which was cleared at
                                // the start of getData, and the adapter is then told to redraw.
                                listData.addAll(data);
                                // 列表刷新数据
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // 列表无数据
                                mNoticeCenterListView.setVisibility(View.GONE);
                                mResultErrorLayout.setVisibility(View.VISIBLE);
                                mResultErrorIv.setBackgroundResource(R.drawable.icon_no_result);
                                mResultErrorTv.setText("什么都没有 要孤独死我吗？");
                            }
                        } else {
                            // 显示无结果的布局
                            mNoticeCenterListView.setVisibility(View.GONE);
                            mResultErrorLayout.setVisibility(View.VISIBLE);
                            mResultErrorIv.setBackgroundResource(R.drawable.icon_no_result);
                            mResultErrorTv.setText("什么都没有 要孤独死我吗？");
                        }
                    }
                }, this, mapp.getLoginer().getToken());
    }

    /**
     * Ends the statistics page with the same name that onResume started, so the two calls pair up.
     */
    public void onPause() {
        super.onPause();
        // 百度统计页面结束
        StatService.onPageEnd(this, mapp.getLoginer().getMobile()
                + "-消息中心");
    }

    /**
     * 消息中心列表的点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // position indexes listData directly, which is valid because the adapter shows exactly
        // this list.
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // 获取Id
            Long ID = listData.get(position).getId();
            // 获取消息类别
            int type = listData.get(position).getType();
            // 获取msg_id
            Long msg_id = listData.get(position).getMsgId();
            // intent stays null for any type other than 1 or 2; the check below then ends the
            // method without navigating.
            Intent intent = null;
            // 类别1跳转结款详情，类别2跳转订单详情
            if (type == 1) {
                // 逾期--->结款详情
                intent = new Intent(NoticeCenterActivity.this, OverdueDetailActivity.class);
                // The id goes as a String here because OverdueDetailActivity reads it with
                // getStringExtra; as a Long it would arrive there as null.
                intent.putExtra("id", String.valueOf(ID));
            } else if (type == 2) {
                // 未付款--->我的订单详情
                intent = new Intent(NoticeCenterActivity.this, MyOrderDetailActivity.class);
                // For order details the id is put as a Long, unlike the String used for type 1.
                intent.putExtra("id", ID);
            }
            // 其他类别没有跳转目标
            if (intent == null) {
                return;
            }
            // OverdueDetailActivity reads msg_id with a default of -1 and reports the message as
            // read only when a real value is present.
            intent.putExtra("msg_id", msg_id);
            // 消息中心跳转到订单详情或者结款详情
            startActivity(intent);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the back button; any other view id matches no case and does
            // nothing.
            switch (v.getId()) {
                case R.id.id_back_notice_center_btn:
                    finish();
                    break;
            }
        }
    };
}
