/*
 * Binds order summary records to list rows and reuses each row through a holder kept in its tag.
 * getView copies the order number and sign time as given. It passes quantity and amount through
 * CommonUtil formatting and shows null or zero as "0". It also works out the unreceived weight
 * from quantity and inventory out. The list given to the constructor is read on each getCount,
 * getItem and getView call, so its size sets the row count and it must not be null.
 */
package com.bridenix.zhaosubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.MyOrderListItemObject;
import com.bridenix.zhaosubao.support.CommonUtil;

import java.util.List;

public class MyOrderListViewAdapter extends BaseAdapter {
    private List<MyOrderListItemObject.MyOrderListItem> listData = null;

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Holds the row's child views, found once when the row is inflated and stored in the row tag
     * for reuse.
     */
    class ViewHolder {
        private ImageView mIconIv;
        private TextView mOrderNumberTv;
        private TextView mSignDateTv;
        private TextView mTonTv;
        private TextView mPriceTv;
        private TextView mNoReceivedTv;
    }

    public MyOrderListViewAdapter(Context context, List<MyOrderListItemObject.MyOrderListItem> list_data) {
        this.mContext = context;
        this.listData = list_data;
        this.mInflater = LayoutInflater.from(context);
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
        // The item id equals the position, so a record's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when no reused view is passed in. A reused row keeps its old
        // texts until each field below is set again.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_order_listitem, null);
            viewHolder.mOrderNumberTv = (TextView) convertView.findViewById(R.id.id_order_number_my_order_tv);
            viewHolder.mSignDateTv = (TextView) convertView.findViewById(R.id.id_sign_date_my_order_tv);
            viewHolder.mTonTv = (TextView) convertView.findViewById(R.id.id_ton_my_order_tv);
            viewHolder.mPriceTv = (TextView) convertView.findViewById(R.id.id_price_my_order_tv);
            viewHolder.mNoReceivedTv = (TextView) convertView.findViewById(R.id.id_no_received_ton_my_order_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyOrderListItemObject.MyOrderListItem myOrderItem = listData.get(position);

        viewHolder.mOrderNumberTv.setText(myOrderItem.getSn());
        viewHolder.mSignDateTv.setText(myOrderItem.getSignTime());

        String tonStr = "0";
        Double orderTon = myOrderItem.getQuantity();
        // A null or 0.0 quantity leaves "0". Other values become text through String.valueOf, so
        // 12.5 becomes "12.5", before getComma3Decimal formats it.
        if (orderTon != null && orderTon != 0.0) {
            tonStr = CommonUtil.getComma3Decimal(String.valueOf(orderTon));
        }
        viewHolder.mTonTv.setText(tonStr);

        String priceStr = "0";
        Double orderPrice = myOrderItem.getOrderAmount();
        // The amount follows the same null-or-zero rule but is formatted by getComma2Decimal.
        if (orderPrice != null && orderPrice != 0.0) {
            priceStr = CommonUtil.getComma2Decimal(String.valueOf(orderPrice));
        }
        viewHolder.mPriceTv.setText(priceStr);

        String noReceivedTonStr = "0";
        // The unreceived weight is quantity minus inventory out: 10.0 minus 4.5 gives 5.5, shown
        // as the formatted 5.5 plus 吨. A null quantity or inventory out counts as 0.
        Double inventoryOut = myOrderItem.getInventoryOut();
        Double noReceivedTon = (orderTon != null ? orderTon : 0d) - (inventoryOut != null ? inventoryOut : 0d);
        // A zero difference, as when inventory out equals quantity, shows "0吨". A negative
        // difference is formatted like any other value.
        if (noReceivedTon != null && noReceivedTon != 0.0) {
            noReceivedTonStr = CommonUtil.getComma3Decimal(String.valueOf(noReceivedTon));
        }
        viewHolder.mNoReceivedTv.setText(noReceivedTonStr + "吨");

        return convertView;
    }
}
