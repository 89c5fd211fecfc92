/*
 * Adapter for the payment lines of one order, used inside each order row of the cash record list.
 * Each row shows a date trimmed to its first ten characters, an amount, and a status text. The
 * status is red for an overdue payment, gray when the text is empty (shown as paid), and gray for
 * any other text.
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
import com.bridenix.zhaosubao.model.GoodsPayRecordObject;
import com.bridenix.zhaosubao.support.CommonUtil;

import java.util.List;

public class GoodsCashRecordItemListViewAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * The list comes from the caller and is not copied, and it must not be null, since getCount
	 * reads its size.
	 */
	private List<GoodsPayRecordObject.GoodsPayRecord.GoodsPayRecordDetailList> detailList = null;
	private LayoutInflater mInflater;
	
	public GoodsCashRecordItemListViewAdapter(Context context, List<GoodsPayRecordObject.GoodsPayRecord.GoodsPayRecordDetailList> detail_list){
		this.mContext = context;
		this.detailList = detail_list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.goods_cash_record_item_listitem, null);
			viewHolder.mDateTv = (TextView)convertView.findViewById(R.id.id_date_goods_cash_record_tv);
			viewHolder.mPriceTv = (TextView)convertView.findViewById(R.id.id_price_goods_cash_record_tv);
			viewHolder.mDescTv = (TextView)convertView.findViewById(R.id.id_desc_goods_cash_record_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final GoodsPayRecordObject.GoodsPayRecord.GoodsPayRecordDetailList item = detailList.get(position);
		
		// keep only the yyyy-MM-dd part
		String create_date = item.getDelayReceivableDate();
		// A value such as "yyyy-MM-dd HH:mm:ss" (19 characters) is cut to its first 10; a null,
		// empty or shorter value is shown as it is.
		if(!TextUtils.isEmpty(create_date) && create_date.length()>=10){
			create_date = create_date.substring(0, 10);
		}
		viewHolder.mDateTv.setText(create_date);
		
		Double price = item.getAmount();
		String price_str = "0";
		// A null or zero amount shows the literal "0" without formatting; any other value is
		// formatted from its String.valueOf text, for example "1234.5" for 1234.5d.
		if(null != price && price != 0d){

			price_str = CommonUtil.getComma2Decimal(String.valueOf(price));
		}
		viewHolder.mPriceTv.setText(price_str);
		
		
		String desc_str = item.getOverdue();
		// Any other non-empty description keeps the gray of the paid rows.
		int color_id = mContext.getResources().getColor(R.color.text_gray_color);
		// The comparison is with an exact string, so any other wording, even close to it, stays
		// gray.
		if("逾期还款".equals(desc_str)){
			color_id = mContext.getResources().getColor(R.color.design_red);
		}else if(TextUtils.isEmpty(desc_str)){
			desc_str = "已还款";
			color_id = mContext.getResources().getColor(R.color.text_gray_color);
		}
		viewHolder.mDescTv.setText(desc_str);
		viewHolder.mDescTv.setTextColor(color_id);

		return convertView;
	}

	/**
	 * Holds the three text views of a row, stored in the row's tag so a recycled row skips the
	 * lookups.
	 */
	class ViewHolder{
		private TextView mDateTv;
		private TextView mPriceTv;
		private TextView mDescTv;
	}
}
