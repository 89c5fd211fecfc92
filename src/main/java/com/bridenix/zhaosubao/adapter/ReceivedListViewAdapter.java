/*
 * Builds each row of a receivables list from a ReceivarAllList record: a bracketed time, two
 * formatted amounts and two nested CustomListView lists. getView reuses recycled rows through a
 * ViewHolder stored in the view tag. On every call it creates a fresh
 * MyOrderReceivedItemListViewAdapter for the record's detail list and a fresh ReceivedPayAdapter
 * for its repayment list. The outer list is kept as passed in and read on each call.
 */
package com.bridenix.zhaosubao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.MyOrderDetailObject;
import com.bridenix.zhaosubao.support.CommonUtil;
import com.bridenix.zhaosubao.view.CustomListView;

import java.util.List;

/**
 * 应收货款 listview adapter
 * 
 * 
 */
public class ReceivedListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private List<MyOrderDetailObject.Date.Receivar.ReceivarAllList> listData = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list_data
	 */
	public ReceivedListViewAdapter(Context context, final List<MyOrderDetailObject.Date.Receivar.ReceivarAllList> list_data) {
		mContext = context;
		listData = list_data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// No recycled row is available, so one is inflated and its five child views are stored in
		// a ViewHolder for later reuse.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.received_listitem, null);

			viewHolder.mReceivedDateTv = (TextView) convertView.findViewById(R.id.id_received_date_tv);
			viewHolder.mReceivedInfoListView = (CustomListView) convertView.findViewById(R.id.id_receivd_info_lv);

			// 总应收
			viewHolder.mHowMuchTv = (TextView) convertView.findViewById(R.id.id_how_much_tv);

			// 未结借款
			viewHolder.mOutPayTv = (TextView) convertView.findViewById(R.id.id_out_pay_tv);

			viewHolder.mPayListView = (CustomListView) convertView.findViewById(R.id.id_received_listitem_pay_lv);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyOrderDetailObject.Date.Receivar.ReceivarAllList item = listData.get(position);
		// 应收货款的时间
		String receivedTime = item.getReceiverTime();

		// 只获取年月日
		if (!TextUtils.isEmpty(receivedTime)) {

			// Strings of ten or more characters are cut to their first ten. Shorter ones are shown
			// whole, so a short value never throws here.
			if (receivedTime.length() >= 10) {
				receivedTime = receivedTime.substring(0, 10);
			}
		}

		// 2015-10-10 到2015-10-30,改成(2015-10-10到2015-10-30)
		if (!TextUtils.isEmpty(receivedTime)) {
			receivedTime = "(" + receivedTime + ")";
		} else {
			receivedTime = "";
		}
		viewHolder.mReceivedDateTv.setText(receivedTime);

		// listview期内发货 listview
		List<MyOrderDetailObject.Date.Receivar.ReceivarAllList.ReceivaDetailList> infoList = item.getReceivaDetailList();
		// 给listview设置adapter
		MyOrderReceivedItemListViewAdapter mReceivedAdapter = new MyOrderReceivedItemListViewAdapter(mContext, infoList);
		viewHolder.mReceivedInfoListView.setAdapter(mReceivedAdapter);

		// 金额 逗号分隔
		String totalStr = "0";
		Double total = item.getSumReceivaPrice();
		// A null or zero sum shows as "0"; other values go through CommonUtil.getComma2Decimal
		// before 元 is appended.
		if (total != null && total != 0) {
			totalStr = CommonUtil.getComma2Decimal(String.valueOf(total));
		}
		viewHolder.mHowMuchTv.setText(totalStr + "元");

		// 逾期未还款额
		String pendingAmountStr = "0";
		Double pendingAmount = item.getPendingAmount();
		// Follows the same rule as the total: a null or zero amount becomes "0".
		if (pendingAmount != null && pendingAmount != 0) {
			pendingAmountStr = CommonUtil.getComma2Decimal(String.valueOf(pendingAmount));
		}
		viewHolder.mOutPayTv.setText(pendingAmountStr + "元");

		// listview 还款日期
		List<MyOrderDetailObject.Date.Receivar.ReceivarAllList.JieKuanList> jieKuanListData = item.getJieKuanList();
		// The repayment list gets its own ReceivedPayAdapter, built from the record's JieKuanList
		// in the same way.
		ReceivedPayAdapter receivedPayAdapter = new ReceivedPayAdapter(mContext, jieKuanListData);
		viewHolder.mPayListView.setAdapter(receivedPayAdapter);

		return convertView;
	}

	class ViewHolder {

		private TextView mReceivedDateTv;// 应收货款的时间

		// 还款日期listview
		private CustomListView mPayListView;
		// 应收货款
		private CustomListView mReceivedInfoListView;

		// 应收货款数目
		private TextView mHowMuchTv;

		// 未结借款
		private TextView mOutPayTv;

	}

}
