/*
 * Binds received-goods detail records to list rows, each showing a name line and two weights,
 * received weight and capital weight, each followed by 吨. Rows are reused through a holder in the
 * view tag. Each getView call writes all three texts again from the record at its position, so
 * nothing from a reused row's earlier record stays visible.
 */
package com.bridenix.zhaosubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.MyOrderDetailObject;
import com.bridenix.zhaosubao.support.CommonUtil;

import java.util.List;

public class MyOrderReceivedItemListViewAdapter extends BaseAdapter {
    /**
     * Stored by reference from the constructor; its size is the row count, so it must not be null.
     */
    private List<MyOrderDetailObject.Date.Receivar.ReceivarAllList.ReceivaDetailList> receivaDetailListData = null;

    private Context mContext;
    private LayoutInflater mInflater;

    class ViewHolder {
        private TextView mNameTv;
        private TextView mTonTv;
        private TextView mReceivedTonTv;
    }

    public MyOrderReceivedItemListViewAdapter(Context context, List<MyOrderDetailObject.Date.Receivar.ReceivarAllList.ReceivaDetailList> received_item_list) {
        this.mContext = context;
        this.receivaDetailListData = received_item_list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return receivaDetailListData.size();
    }

    @Override
    public Object getItem(int position) {
        return receivaDetailListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and view lookup happen only when no reused row is passed. Otherwise the holder
        // set by setTag on that row's first use is read back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_order_received_listitem, null);
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.id_name_my_order_received_item_tv);
            viewHolder.mTonTv = (TextView) convertView.findViewById(R.id.id_ton_my_order_received_item_tv);
            viewHolder.mReceivedTonTv = (TextView) convertView.findViewById(R.id.id_received_ton_my_order_received_item_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyOrderDetailObject.Date.Receivar.ReceivarAllList.ReceivaDetailList myReceivedListItem = receivaDetailListData.get(position);
        // Joins cate, manufacturer and material with single spaces.
        viewHolder.mNameTv.setText(myReceivedListItem.getCate() + " " + myReceivedListItem.getManufacturer() + " " + myReceivedListItem.getMaterial());

        String receivedWeightStr = "0";
        Double receivedWeight = myReceivedListItem.getReceivaWeight();
        // The received weight goes to the view held as mTonTv, while the view held as
        // mReceivedTonTv gets the capital weight below. The layout ids match these holder field
        // names.
        if (receivedWeight != null && receivedWeight != 0) {
            receivedWeightStr = CommonUtil.getComma3Decimal(String.valueOf(receivedWeight));
        }
        viewHolder.mTonTv.setText(receivedWeightStr + "吨");

        String capitalWeightStr = "0";
        Double capitalWeight = myReceivedListItem.getCapitalWeight();
        // A null or zero capital weight gives "0吨". Otherwise 3.0, for example, becomes "3.0"
        // through String.valueOf before getComma3Decimal formats it.
        if (capitalWeight != null && capitalWeight != 0) {
            capitalWeightStr = CommonUtil.getComma3Decimal(String.valueOf(capitalWeight));
        }
        viewHolder.mReceivedTonTv.setText(capitalWeightStr + "吨");
        return convertView;
    }
}
