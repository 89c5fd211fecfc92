/*
 * Backs a ListView of quota explanation rows, each showing one title and one description from the
 * list given to the constructor. Rows are recycled with a view holder: a freshly inflated row
 * stores its two TextViews in its tag, and a reused row reads them back instead of searching its
 * layout again.
 */
package com.bridenix.zhaosubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.model.DialogObject;

import java.util.List;

/**
 * 额度说明列表：每行一个标题和说明
 */
public class QuotaDialogListViewAdapter extends BaseAdapter {
    /**
     * The list is kept by reference and must not be null, since getCount calls size on it; changes
     * to the caller's list show once the ListView redraws.
     */
    private List<DialogObject.Dialog.DialogDescList> listData = null;

    private LayoutInflater mInflater;

    /**
     * Caches the two text views of one row so that getView can skip findViewById when it reuses a
     * row.
     */
    class ViewHolder {
        private TextView mTitleTv;
        private TextView mDescTv;
    }

    public QuotaDialogListViewAdapter(Context context, List<DialogObject.Dialog.DialogDescList> list_data) {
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
        // The position doubles as the id, so ids do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.quota_dialog_listitem, null);
            viewHolder.mTitleTv = (TextView) convertView.findViewById(R.id.id_info_title_dialog_tv);
            viewHolder.mDescTv = (TextView) convertView.findViewById(R.id.id_info_desc_dialog_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, for new and reused rows alike, so a recycled row never
        // shows the previous item's text.
        DialogObject.Dialog.DialogDescList item = listData.get(position);
        viewHolder.mTitleTv.setText(item.getTitle());
        viewHolder.mDescTv.setText(item.getDesc());
        return convertView;
    }
}
