/*
 * List adapter for advice rows. Each row shows one entry's content in the right bubble and its
 * reply in the left bubble, with the same avatar drawable on every row. That drawable is found by
 * a name read from preferences, falling back to "mine_one". Views are reused through a tag holder.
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
import com.bridenix.zhaosubao.model.AdviseObject;
import com.bridenix.zhaosubao.support.ResourceUtil;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;

import java.util.List;

public class AdviseAdapter extends BaseAdapter {
	private Context context;
	private String image_name;
	private List<AdviseObject.Advise> data;
	private int listviewItem;
	private LayoutInflater layoutInflater;

	public AdviseAdapter(Context context, List<AdviseObject.Advise> data, int listviewItem) {
		this.context = context;
		// The avatar name is read once here, so a later change to the preference is not seen until
		// a new adapter is built.
		this.image_name = SharePreferenceUtil.getString(context, "username_image", "mine_one");

		this.data = data;
		this.listviewItem = listviewItem;
		layoutInflater = LayoutInflater.from(context);
	}

	public List<AdviseObject.Advise> getData() {
		return data;
	}

	/**
	 * Replaces the whole list and redraws; the list must not be null, since getCount calls size()
	 * on it.
	 */
	public void setData(List<AdviseObject.Advise> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int item) {
		return this.data.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		DataWrapper dw = null;
		// A new row is inflated only when there is no recycled view; a recycled view returns its
		// holder from the tag, which saves repeat findViewById calls.
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(this.listviewItem, null);
			dw.avtar = (ImageView)convertView.findViewById(R.id.avtar);
			dw.right_bomb = (TextView)convertView.findViewById(R.id.right_bomb);
			dw.left_bomb = (TextView)convertView.findViewById(R.id.left_bomb);

			convertView.setTag(dw);
		} else {
			dw = (DataWrapper)convertView.getTag();
		}
		// The drawable id is looked up by name on every bind, so every row shows the same avatar.
		dw.avtar.setImageResource(ResourceUtil.getResourceId(context, image_name, "drawable"));
		AdviseObject.Advise advise = this.data.get(index);
		dw.right_bomb.setText(advise.getContent());
		dw.left_bomb.setText(advise.getReturnContent());

		return convertView;
	}

	/**
	 * 数据包装类
	 */
	private final class DataWrapper {
		public ImageView avtar;
		public TextView right_bomb;
		public TextView left_bomb;
	}
}
