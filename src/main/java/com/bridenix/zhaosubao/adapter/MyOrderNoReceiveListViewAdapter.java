/*
 * Binds unreceived-goods records to list rows, showing a name line and an unreceived weight in 吨
 * for each, and reuses rows through a holder stored in each view's tag.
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

public class MyOrderNoReceiveListViewAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor and read on every getCount and getView call, so it
     * must not be null.
     */
    private List<MyOrderDetailObject.Date.NoReceivar.NoReceivarList> noReceivarListData = null;

    private Context mContext;
    private LayoutInflater mInflater;

    class ViewHolder {
        private TextView mNameTv;
        private TextView mTonTv;
    }

    public MyOrderNoReceiveListViewAdapter(Context context, List<MyOrderDetailObject.Date.NoReceivar.NoReceivarList> no_receivar_list) {
        this.mContext = context;
        this.noReceivarListData = no_receivar_list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return noReceivarListData.size();
    }

    @Override
    public Object getItem(int position) {
        return noReceivarListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are inflated and looked up only for a new row. A reused row gets its tagged holder
        // back and has both texts overwritten below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.no_receiver_listitem, null);
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.id_name_my_order_no_receive_tv);
            viewHolder.mTonTv = (TextView) convertView.findViewById(R.id.id_ton_my_order_no_receive_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyOrderDetailObject.Date.NoReceivar.NoReceivarList item = noReceivarListData.get(position);
        // The order here is cate, material, manufacturer, while the sale detail and received
        // adapters put manufacturer second.
        viewHolder.mNameTv.setText(item.getCate() + " " + item.getMaterial() + " " + item.getManufacturer());

        String tonStr = "0";
        Double ton = item.getNoReceivaWeight();
        // A null or zero weight shows "0吨". Otherwise the weight is read again from the record and
        // formatted with getComma3Decimal before 吨 is appended.
        if (ton != null && ton != 0) {
            tonStr = CommonUtil.getComma3Decimal(String.valueOf(item.getNoReceivaWeight()));
        }
        viewHolder.mTonTv.setText(tonStr + "吨");
        return convertView;
    }
}
