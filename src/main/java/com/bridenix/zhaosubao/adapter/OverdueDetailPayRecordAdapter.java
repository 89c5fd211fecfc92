/*
 * Binds payment records to list rows, each showing the paid money followed by 元 and the receivable
 * date followed by 已付, and reuses rows through a holder in the view tag.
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
import com.bridenix.zhaosubao.model.OverdueDetailObject;
import com.bridenix.zhaosubao.support.CommonUtil;

import java.util.List;

public class OverdueDetailPayRecordAdapter extends BaseAdapter {
    /**
     * Taken by reference in the constructor and read on each getCount, getItem and getView call,
     * so it must not be null.
     */
    private List<OverdueDetailObject.OverdueDetail.OverdueDetailInfo.OverdueDetailInfoItems> InfoItemsListData = null;

    private Context mContext;
    private LayoutInflater mInflater;

    class ViewHolder {
        private TextView mPriceTv;
        private TextView mDateTv;
    }

    public OverdueDetailPayRecordAdapter(Context context, List<OverdueDetailObject.OverdueDetail.OverdueDetailInfo.OverdueDetailInfoItems> Info_items_list_data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.InfoItemsListData = Info_items_list_data;
    }

    @Override
    public int getCount() {
        return InfoItemsListData.size();
    }

    @Override
    public Object getItem(int position) {
        return InfoItemsListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new row is inflated and looked up. A reused row returns the holder stored by
        // setTag, and both texts are overwritten below.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pay_record_listitem, null);
            viewHolder.mPriceTv = (TextView) convertView.findViewById(R.id.id_price_pay_record_tv);
            viewHolder.mDateTv = (TextView) convertView.findViewById(R.id.id_date_pay_record_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OverdueDetailObject.OverdueDetail.OverdueDetailInfo.OverdueDetailInfoItems payRecordItem = InfoItemsListData.get(position);

        String priceStr = "0";
        Double moneyAmount = payRecordItem.getMoney();
        // Null or zero money shows "0元". Other amounts pass through String.valueOf, so 1500.0
        // gives "1500.0", and then through getComma2Decimal.
        if (moneyAmount != null && moneyAmount != 0.0) {
            priceStr = CommonUtil.getComma2Decimal(String.valueOf(moneyAmount));
        }
        viewHolder.mPriceTv.setText(priceStr + "元");

        String dateStr = "";
        // A null or empty date becomes empty text, so the row then reads just 已付 rather than
        // showing null.
        if (!TextUtils.isEmpty(payRecordItem.getReceivableDate())) {
            dateStr = payRecordItem.getReceivableDate();
        }
        viewHolder.mDateTv.setText(dateStr + "已付");

        return convertView;
    }
}
