/*
 * Adapter for the nested repayment list inside each receivables row. Each JieKuanList entry
 * becomes one received_listitem_pay_listitem row showing its receivable date and amount. Rows are
 * recycled through a ViewHolder kept in the view tag, and the list given to the constructor is
 * read directly on each call.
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

import java.util.List;

/**
 * listview 指定日期未还款
 * 
 * 
 */
public class ReceivedPayAdapter extends BaseAdapter {

	private List<MyOrderDetailObject.Date.Receivar.ReceivarAllList.JieKuanList> jieKuanListData = null;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param jie_kuan_list_data
	 */
	public ReceivedPayAdapter(Context context, final List<MyOrderDetailObject.Date.Receivar.ReceivarAllList.JieKuanList> jie_kuan_list_data) {

		// 数据
		jieKuanListData = jie_kuan_list_data;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return jieKuanListData.size();
	}

	@Override
	public Object getItem(int position) {
		return jieKuanListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// No recycled row is available, so one is inflated and its two text views are stored in a
		// ViewHolder. Reuse then skips findViewById.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.received_listitem_pay_listitem, null);

			// 未还款日期
			viewHolder.mDateTv = (TextView) convertView.findViewById(R.id.id_received_listitem_pay_date_tv);

			// 未还款金额
			viewHolder.mPriceTv = (TextView) convertView.findViewById(R.id.id_received_listitem_pay_price_tv);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyOrderDetailObject.Date.Receivar.ReceivarAllList.JieKuanList item = jieKuanListData.get(position);

		// 还款日期，只保存年月日
		String receivableDate = item.getReceivableDate();
		// Only non-empty dates of at least ten characters are cut to their first ten; shorter
		// values are shown unchanged.
		if (!TextUtils.isEmpty(receivableDate) && receivableDate.length() >= 10) {
			receivableDate = receivableDate.substring(0, 10);
		}
		viewHolder.mDateTv.setText(receivableDate);

		// 显示货款
		String amountStr = "0";
		Double amount = item.getAmount();
		// A null or zero amount shows as "0"; anything else is formatted by
		// CommonUtil.getComma2Decimal.
		if (amount != null && amount != 0) {
			amountStr = CommonUtil.getComma2Decimal(String.valueOf(amount));
		}

		viewHolder.mPriceTv.setText(amountStr + "元");

		return convertView;
	}

	class ViewHolder {

		// 未还款日期
		private TextView mDateTv;
		// 未还款金额
		private TextView mPriceTv;

	}

}
