/*
 * Binds a list of sale detail records to list rows, one row per record, and reuses rows through a
 * holder kept in each view's tag. For the record at the given position, getView builds a name line
 * from three fields and cuts the delivery limit text to at most ten characters. It passes price,
 * quantity and price sum through CommonUtil formatting before setting them on the row. The list
 * given to the constructor is read on every getCount and getView call, so its size sets the row
 * count and it must not be null.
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

public class MyOrderGoodsDetailListViewAdapter extends BaseAdapter {
    private List<MyOrderDetailObject.Date.SaleDetailList> saleDetailListData = null;

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Caches a row's child views after the first inflation so a reused row can skip findViewById;
     * each row's tag holds one holder.
     */
    class ViewHolder {
        private View mDividerView;
        private TextView mNameTv;
        private TextView mReceivedDateTv;
        private TextView mPriceTv;
        private TextView mTonTv;
        private TextView mTotalTv;
    }

    public MyOrderGoodsDetailListViewAdapter(Context context, List<MyOrderDetailObject.Date.SaleDetailList> sale_detail_list) {
        this.mContext = context;
        this.saleDetailListData = sale_detail_list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return saleDetailListData.size();
    }

    @Override
    public Object getItem(int position) {
        return saleDetailListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no reused row is available, so a new row is inflated and its
        // holder built. Otherwise the holder saved by setTag is reused, and every field below must
        // be written again because the row still shows an earlier record.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_order_goods_info_listitem, null);
            viewHolder.mDividerView = convertView.findViewById(R.id.id_divider_tv);
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.id_name_my_order_goods_detail_listitem_tv);
            viewHolder.mReceivedDateTv = (TextView) convertView.findViewById(R.id.id_received_date_my_order_goods_detail_tv);
            viewHolder.mPriceTv = (TextView) convertView.findViewById(R.id.id_price_my_order_goods_detail_tv);
            viewHolder.mTonTv = (TextView) convertView.findViewById(R.id.id_ton_my_order_goods_detail_tv);
            viewHolder.mTotalTv = (TextView) convertView.findViewById(R.id.id_total_my_order_goods_detail_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The divider is hidden only on the first row. Both branches set it because a reused row
        // may have come from either position.
        if (position == 0) {
            viewHolder.mDividerView.setVisibility(View.GONE);
        } else {
            viewHolder.mDividerView.setVisibility(View.VISIBLE);
        }

        MyOrderDetailObject.Date.SaleDetailList item = saleDetailListData.get(position);

        StringBuilder nameSb = new StringBuilder();
        // Fields are joined with single spaces: cate A, manufacturer B and material C give "A B
        // C".
        nameSb.append(item.getCate()).append(" ").append(item.getManufacturer()).append(" ").append(item.getMaterial());
        viewHolder.mNameTv.setText(nameSb.toString());

        String deliveryLimtTime = item.getDeliveryLimitTime();
        // Text of ten or more characters keeps only its first ten, so a 19-character value shows
        // 10. Shorter, empty or null text is set unchanged.
        if (!TextUtils.isEmpty(deliveryLimtTime)) {
            if (deliveryLimtTime.length() >= 10) {
                deliveryLimtTime = deliveryLimtTime.substring(0, 10);
            }
        }
        viewHolder.mReceivedDateTv.setText(deliveryLimtTime);

        String priceStr = CommonUtil.getComma2Decimal(String.valueOf(item.getPrice()));
        viewHolder.mPriceTv.setText(priceStr);

        String tonStr = "0";
        Double ton = item.getNumber();
        // A null or 0.0 quantity shows a plain "0" with no x. Any other value goes through
        // String.valueOf, then getComma3Decimal, and then gets a leading x.
        if (ton != null && ton != 0.0) {
            tonStr = CommonUtil.getComma3Decimal(String.valueOf(ton));
            tonStr = "x" + tonStr;
        }
        viewHolder.mTonTv.setText(tonStr);

        String priceTotalStr = "0";
        Double priceTotal = item.getPriceSum();
        // A null or zero sum shows "0元"; otherwise the getComma2Decimal text is shown, followed by
        // 元.
        if (priceTotal != null && priceTotal != 0.0) {
            priceTotalStr = CommonUtil.getComma2Decimal(String.valueOf(priceTotal));
        }
        viewHolder.mTotalTv.setText(priceTotalStr + "元");
        return convertView;
    }
}
