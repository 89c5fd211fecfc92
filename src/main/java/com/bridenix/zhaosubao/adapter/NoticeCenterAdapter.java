/*
 * Binds notice records to list rows. The notice type chooses the row's title, date label and unit,
 * and the status chooses the colour of the title and content text. For type 1, getView formats the
 * sum total with getComma2Decimal and adds 元; for type 2 it uses getComma3Decimal and adds 吨. Any
 * other type leaves the title, label and value empty. Colours are read through the stored Context,
 * so that Context's resources must hold both colour entries.
 */
package com.bridenix.zhaosubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.NoticeCenterObject;
import com.bridenix.zhaosubao.support.CommonUtil;

import java.util.List;

public class NoticeCenterAdapter extends BaseAdapter {
    private List<NoticeCenterObject.NoticeCenter> listData = null;

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Holds the four text views of a row, found once at inflation and kept in the row tag.
     */
    class ViewHolder {
        private TextView mTypeNameTv;
        private TextView mReceivedDateAndPriceTv;
        private TextView mContentTv;
        private TextView mSendTimeTv;
    }

    public NoticeCenterAdapter(Context context, List<NoticeCenterObject.NoticeCenter> list_data) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.notice_center_listitem, null);
            viewHolder.mTypeNameTv = (TextView) convertView.findViewById(R.id.id_type_name_notice_center_tv);
            viewHolder.mReceivedDateAndPriceTv = (TextView) convertView.findViewById(R.id.id_received_date_price_notice_center_tv);
            viewHolder.mContentTv = (TextView) convertView.findViewById(R.id.id_content_notice_center_tv);
            viewHolder.mSendTimeTv = (TextView) convertView.findViewById(R.id.id_send_time_notice_center_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NoticeCenterObject.NoticeCenter noticeCenter = listData.get(position);

        int type = noticeCenter.getType();
        String content = "";
        String key = "";
        String value = "";
        // For example, a type 1 notice with date D and sum total 500.0 gives the label 还款日期：, then
        // D, three spaces, the getComma2Decimal text of "500.0", and 元.
        if (type == 1) {
            key = "还款提醒";
            content = "还款日期：";
            value = CommonUtil.getComma2Decimal(String.valueOf(noticeCenter.getSumtotal())) + "元";
        } else if (type == 2) {
            key = "发货提醒";
            content = "发货日期：";
            value = CommonUtil.getComma3Decimal(String.valueOf(noticeCenter.getSumtotal())) + "吨";
        }

        int status = noticeCenter.getStatus();
        // Status 0 sets black and status 1 sets gray. The colour is set on every bind because a
        // reused row may last have shown a notice with the other status.
        if (status == 0) {
            viewHolder.mTypeNameTv.setTextColor(mContext.getResources().getColor(R.color.text_black_color));
            viewHolder.mContentTv.setTextColor(mContext.getResources().getColor(R.color.text_black_color));
        } else if (status == 1) {
            viewHolder.mTypeNameTv.setTextColor(mContext.getResources().getColor(R.color.text_gray_color));
            viewHolder.mContentTv.setTextColor(mContext.getResources().getColor(R.color.text_gray_color));
        }

        viewHolder.mTypeNameTv.setText(key);

        viewHolder.mSendTimeTv.setText("发送时间：" + noticeCenter.getSendTime());
        viewHolder.mContentTv.setText(noticeCenter.getContent());
        // With an unknown type, the empty label and value leave only the date followed by three
        // spaces.
        viewHolder.mReceivedDateAndPriceTv.setText(content + noticeCenter.getDate() + "   " + value);
        return convertView;
    }
}
