/*
 * Shows a drop-down list of previously used account names, where the user can pick one or delete
 * one. The adapter reads the datas field directly. Picking a row dismisses the popup and passes
 * the name to the registered listener. A row's delete icon removes the name from the
 * comma-separated "login_usernames" preference and from datas, and closes the popup once nothing
 * is left.
 */
package com.bridenix.zhaosubao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;

import java.util.List;

/**
 *显示登陆过的账号
 */
public class UserNamesPopwin extends PopupWindow {

	private Context mContext;
	private LinearLayout root;
	private ListView mListView;
	private MyPopupWindowAdapter mpwa;
	/**
	 * Shared with the caller, not copied; deleteUsername removes entries from this same list in
	 * place.
	 */
	private List<String> datas;
	private OnItemOnClickListener mItemOnClickListener;

	@SuppressLint("InflateParams")
	public UserNamesPopwin(Context context,List<String> datas,int width,int height) {
		super();
		mContext = context;
		this.datas = datas;
		setFocusable(true);// 设置窗口可获取焦点
		setTouchable(true);// 可相应触摸事件
		setOutsideTouchable(true);// 可相应外部触摸事件
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.popupwindow_anim);
		root = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_usernames, null);
		initUI();
		setContentView(root);
	}

	private void initUI() {
		mListView = (ListView) root.findViewById(R.id.mListView);
		mpwa = new MyPopupWindowAdapter();
		mListView.setAdapter(mpwa);
		root.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int index, long id) {
				dismiss();
				if(mItemOnClickListener!=null){
					// index maps straight into datas because the adapter serves datas in order and
					// the list has no header rows.
					mItemOnClickListener.onItemClick(datas.get(index));
				}
			}
		});
	}

	public void show(View view) {
		// Drops below the anchor view, one pixel lower, with no horizontal offset.
		showAsDropDown(view, 0,1);
	}
	
	public void updateData(List<String> datas) {
		this.datas = datas;
		// Replacing the field is enough because the adapter reads datas on every call; the notify
		// makes the ListView query it again.
		mpwa.notifyDataSetChanged();
	}
	
	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener){
		this.mItemOnClickListener = onItemOnClickListener;
	}
	
	public interface OnItemOnClickListener{
		public void onItemClick(String username);
	}
	
	private class MyPopupWindowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when a name is deleted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view =convertView;
			HolderView holderView;
			// Rows are recycled: the holder and the delete listener are created once per inflated
			// row. The listener therefore reads the current name from the icon's tag instead of
			// capturing the position.
			if (view == null) {
				holderView = new HolderView();
				view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_usernames_item, parent, false);
				holderView.username = (TextView) view.findViewById(R.id.username);
				holderView.username_select = (ImageView) view.findViewById(R.id.username_select);
				holderView.username_select.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Log.d("click", "onClick-"+v.getTag());
						// Deleting leaves the popup open, unlike picking a row.
						deleteUsername((String)v.getTag());
					}
				});
				view.setTag(holderView);
			} else {
				holderView = (HolderView) view.getTag();
			}
			holderView.username.setText(datas.get(position));
			// Resetting the tag on every bind keeps a recycled row's delete icon pointing at the
			// name it now shows.
			holderView.username_select.setTag(datas.get(position));
			return view;
		}

		class HolderView {
			TextView username;
			ImageView username_select;
		}
	}
	
	private void deleteUsername(String username){
		String usernames = SharePreferenceUtil.getString(mContext, "login_usernames");
		String listed = "," + usernames; // 每个名字前都有逗号，按整名匹配
		// Covers a name followed by a comma. For example, with stored "a,b,c", deleting "b" turns
		// listed ",a,b,c" into ",a,c", and substring(1) gives "a,c". A stored value ending in a
		// comma also lands here: "a,b," becomes "a,".
		if(listed.contains("," + username + ",")){
			usernames = listed.replace("," + username + ",", ",").substring(1);
			SharePreferenceUtil.setValue(mContext, "login_usernames", usernames);
			datas.remove(username);
			mpwa.notifyDataSetChanged();
		}else if(listed.endsWith("," + username)){
			// Covers the last entry. For example, with stored "a,b,c", deleting "c": usernames is
			// 5 chars, minus 1 gives 4, and listed.substring(0,4) is ",a,b", which becomes "a,b"
			// after the leading comma is dropped. Because listed is one char longer, the cut also
			// removes the separator comma. Deleting the only entry "c" gives an empty string.
			usernames = listed.substring(0, usernames.length() - username.length()).replaceFirst("^,", "");
			SharePreferenceUtil.setValue(mContext, "login_usernames", usernames);
			datas.remove(username);
			mpwa.notifyDataSetChanged();
		}
		// Closes once no names remain, so an empty drop-down is never left showing; a name found
		// in neither form leaves the preference and the list unchanged.
		if(datas==null || datas.size() ==0){
			dismiss();
		}
	}
}
