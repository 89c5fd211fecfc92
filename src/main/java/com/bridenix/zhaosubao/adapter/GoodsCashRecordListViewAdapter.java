/*
 * Adapter for the goods payment record list. Each row shows an order number, the order total
 * followed by "元", and a nested list of that order's payment lines, which is filled by
 * GoodsCashRecordItemListViewAdapter. Tapping a row opens MyOrderDetailActivity for that order's
 * id. Views are reused through a tag holder.
 */
package com.bridenix.zhaosubao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.activity.MyOrderDetailActivity;
import com.bridenix.zhaosubao.model.GoodsPayRecordObject;
import com.bridenix.zhaosubao.support.CommonUtil;
import com.bridenix.zhaosubao.view.CustomListView;

import java.util.List;

public class GoodsCashRecordListViewAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<GoodsPayRecordObject.GoodsPayRecord> listData = null;
	private LayoutInflater mInflater;
	
	public GoodsCashRecordListViewAdapter(Context context, List<GoodsPayRecordObject.GoodsPayRecord> list_data){
		this.listData = list_data;
		this.mContext = context;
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
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.goods_cash_record_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.mSnTv = (TextView)convertView.findViewById(R.id.id_order_number_goods_cash_record_tv);
			viewHolder.mTotalTv = (TextView)convertView.findViewById(R.id.id_price_goods_cash_tv);
			viewHolder.mItemListViewLayout = (LinearLayout)convertView.findViewById(R.id.id_item_lv_layout);
			viewHolder.mDetsilListView = (CustomListView)convertView.findViewById(R.id.id_goods_cash_record_item_listview);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final GoodsPayRecordObject.GoodsPayRecord item = listData.get(position);
		
		viewHolder.mSnTv.setText(item.getSn());
		Double price = item.getOrderAmount();
		String price_str = "0";
		if(null != price && price != 0d){
			price_str = CommonUtil.getComma2Decimal(String.valueOf(price));
		}
		// As in the item adapter, a null or zero total shows "0", so the text reads "0元".
		viewHolder.mTotalTv.setText(price_str+"元");
		
		List<GoodsPayRecordObject.GoodsPayRecord.GoodsPayRecordDetailList> detailList = item.getDetailList();
		// getDetailList must not return null, since size() is called on it. When it is empty, the
		// whole nested section is hidden.
		if(detailList.size() > 0){
			viewHolder.mItemListViewLayout.setVisibility(View.VISIBLE);
			// The nested list is made non-clickable and disabled, so the tap is left to the row's
			// own listener.
			viewHolder.mDetsilListView.setClickable(false);
			viewHolder.mDetsilListView.setPressed(false);
			viewHolder.mDetsilListView.setEnabled(false);
			// A new inner adapter is built on every bind, so a recycled row never keeps the
			// previous order's lines.
			GoodsCashRecordItemListViewAdapter mAdapter = new GoodsCashRecordItemListViewAdapter(mContext, detailList);
			viewHolder.mDetsilListView.setAdapter(mAdapter);
		}else{
			viewHolder.mItemListViewLayout.setVisibility(View.GONE);
			
		}
		
		// The listener is set again on each bind. It captures the final item of this position, so
		// a recycled row opens the order it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MyOrderDetailActivity.class);
				// The order id is passed under the key "id", which the detail screen reads.
				intent.putExtra("id", item.getId());
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ViewHolder{
		
		private TextView mSnTv;
		private TextView mTotalTv;
		private LinearLayout mItemListViewLayout;
		private CustomListView mDetsilListView;
	}
}
