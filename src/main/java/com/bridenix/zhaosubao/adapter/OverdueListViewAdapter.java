/*
 * Binds each overdue-repayment record to a row of the overdue_listitem layout. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. It then fills in the amount, a remark
 * with part of its text coloured, the receivable date with its weekday, and two images chosen from
 * the remark's prefix and the msg text. The list is kept as passed in and read on every call.
 */
package com.bridenix.zhaosubao.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.OverdueFragmentObject;
import com.bridenix.zhaosubao.support.CommonUtil;

import java.util.List;

/**
 * 逾期未还款 listview 详情
 * 
 * 
 */
public class OverdueListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private List<OverdueFragmentObject.OverdueFragment.OverdueFragmentDetail> listData = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list_data
	 */
	public OverdueListViewAdapter(Context context, final List<OverdueFragmentObject.OverdueFragment.OverdueFragmentDetail> list_data) {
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
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are cached in a ViewHolder on the tag. Later reuse then skips findViewById.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.overdue_listitem, null);

			viewHolder.mRepaymentTv = (TextView) convertView.findViewById(R.id.id_epayment_tv);
			viewHolder.mRemarkTv = (TextView) convertView.findViewById(R.id.id_remark_tv);
			viewHolder.mReceivedDateTv = (TextView) convertView.findViewById(R.id.id_received_date_tv);
			viewHolder.mDescIv = (ImageView) convertView.findViewById(R.id.id_desc_iv);
			viewHolder.mStatusIv = (ImageView) convertView.findViewById(R.id.id_status_iv);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding, such as a null remark or a date shorter than ten
		// characters, ends binding early. The row is then returned with only the fields set before
		// the failure.
		try {
			OverdueFragmentObject.OverdueFragment.OverdueFragmentDetail item = listData.get(position);

			// 金额，逗号分隔
			String totalStr = "0";
			Double total = item.getTotal();
			// A null or zero total shows as plain "0"; any other value goes through
			// CommonUtil.getComma2Decimal.
			if (total != null && total != 0) {
				totalStr = CommonUtil.getComma2Decimal(String.valueOf(total));
			}

			viewHolder.mRepaymentTv.setText(totalStr + "元");

			// 给个别文字更改颜色大小
			String remark = item.getRemark();
			// Stays 0 when the remark starts with neither prefix. The span then uses colour 0, and
			// the status image keeps whatever a recycled row already had.
			int colorId = 0;
			if (remark.startsWith("逾期")) {
				colorId = mContext.getResources().getColor(R.color.design_red);
				viewHolder.mStatusIv.setBackgroundResource(R.drawable.ic_overdue);
			} else if (remark.startsWith("剩下")) {
				colorId = mContext.getResources().getColor(R.color.text_blue_color);
				viewHolder.mStatusIv.setBackgroundResource(R.drawable.ic_no_overdue);
			}

			// Both prefixes are two characters long, so the span runs from index 2 up to but not
			// including the last character. For example, for 逾期5天 (length 4) it covers index 2 to
			// 3 and colours only the 5.
			int start = "逾期".length();
			int end = remark.length() - "天".length();

			SpannableStringBuilder style = new SpannableStringBuilder(remark);
			style.setSpan(new ForegroundColorSpan(colorId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.mRemarkTv.setText(style);

			// The amount takes the same colour as the remark: red for overdue, blue for days
			// remaining.
			viewHolder.mRepaymentTv.setTextColor(colorId);

			// 应收货款日期
			String payDate = item.getReceivableDate().substring(0, 10);
			// Only the first ten characters are kept before CommonUtil.getWeekDay adds the
			// weekday.
			viewHolder.mReceivedDateTv.setText(payDate + " " + CommonUtil.getWeekDay(payDate));

			// 描述，未结货款或者未结借款
			String msg = item.getMsg();
			// Any other msg leaves the description image as a recycled row had it.
			if (msg.equals("未结货款")) {
				viewHolder.mDescIv.setBackgroundResource(R.drawable.ic_out_pay_goods);
			} else if (msg.equals("未结借款")) {
				viewHolder.mDescIv.setBackgroundResource(R.drawable.ic_out_pay);
			}

		} catch (Exception e) {
			return convertView;
		}

		return convertView;
	}

	class ViewHolder {

		private TextView mRepaymentTv;
		// 剩余天数
		private TextView mRemarkTv;

		private TextView mReceivedDateTv;

		private ImageView mDescIv;

		// 状态按钮
		private ImageView mStatusIv;

	}

}
