/*
 * Two-column region picker, with both lists read through RegionDao. The left list holds the
 * level-1 regions, and the right list holds the level-2 regions under the highlighted one.
 * Optional provinceId and cityId intent extras preselect rows. Tapping a left row reloads the
 * right list. Tapping a right row returns both chosen RegionDomain objects as the "area" and
 * "city" extras with result code 4, then closes. Both lists use one adapter class that tracks a
 * highlighted position.
 */
package com.bridenix.zhaosubao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenix.zhaosubao.BaseActivity;
import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.dao.RegionDao;
import com.bridenix.zhaosubao.domain.RegionDomain;

import java.util.List;

public class CityActivity extends BaseActivity {

	private ImageView back;
	private ListView areaList;
	private ListView cityList;

	private List<RegionDomain> areas;
	private List<RegionDomain> citys;
	private RegionDao regionDao;
	private MyListAdapter areaAdapter;
	private MyListAdapter cityAdapter;

	/**
	 * These are indices into areas and citys for the highlighted rows. They start at 0 and are
	 * replaced by matches from the intent extras in initArea and initCity.
	 */
	private int areaCurrentPostion = 0;
	private int cityCurrentPostion = 0;
	Intent in;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		areaList = (ListView) findViewById(R.id.areaList);
		cityList = (ListView) findViewById(R.id.cityList);
		regionDao = new RegionDao(this);
		in = getIntent();
	}

	/**
	 * initArea must run before initCity, because the city query uses the id of the area at
	 * areaCurrentPostion.
	 */
	private void initData() {
		initArea();
		initCity();

		areaAdapter = new MyListAdapter(this, R.layout.activity_city_item,
				areas, areaCurrentPostion);
		areaList.setAdapter(areaAdapter);
		areaList.setSelection(areaCurrentPostion);

		cityAdapter = new MyListAdapter(this, R.layout.activity_city_item,
				citys, cityCurrentPostion);
		cityList.setAdapter(cityAdapter);
		cityList.setSelection(cityCurrentPostion);
	}

	private void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CityActivity.this.finish();
			}
		});

		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				areaAdapter.setSelectedPosition(position);
				areaCurrentPostion = position;
				// Reset to the first city before reloading. initCity may move it again if the new
				// list contains the cityId extra, and the adapter then highlights that position.
				cityCurrentPostion = 0;
				initCity();
				cityAdapter.setSelectedPosition(cityCurrentPostion);
				// initCity assigned a new list object to citys, so it must be handed to the
				// adapter here; otherwise the adapter keeps showing the old list.
				cityAdapter.setMList(citys);

			}

		});
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				cityAdapter.setSelectedPosition(position);
				cityCurrentPostion = position;

				Intent in = new Intent();
				// Both lists are indexed by the current positions, so the returned pair matches
				// the highlighted rows.
				in.putExtra("area", areas.get(areaCurrentPostion));
				in.putExtra("city", citys.get(cityCurrentPostion));
				setResult(4, in);
				finish();

			}

		});
	}

	private void initArea() {
		// Loads the level-1 rows ordered by id, leaving out the row whose id is 710000.
		areas = regionDao.getRegions(" level=1 and  id<>710000 ", null, " id ");
		Log.d("provinceId", in.getIntExtra("provinceId", 0) + "");
		Integer pid;
		// An extra of 0, which is also the default when it is absent, means no preselection. Ids
		// are compared as strings: provinceId 12 matches a row whose id is "12". If no row
		// matches, the position keeps its current value.
		if ((pid = in.getIntExtra("provinceId", 0)) != 0) {
			for (int i = 0; i < areas.size(); i++) {
				if (areas.get(i).getId().equals(pid.toString())) {
					areaCurrentPostion = i;
					break;
				}
			}
		}
	}

	/**
	 * Loads the level-2 rows whose pid equals the id of the highlighted area, ordered by id.
	 */
	private void initCity() {
		citys = regionDao
				.getRegions(
						" level=2 and pid=? ",
						new String[] { areas.get(areaCurrentPostion).getId()
								+ "" }, " id ");
		Integer cid;
		if ((cid = in.getIntExtra("cityId", 0)) != 0) {
			for (int i = 0; i < citys.size(); i++) {
				if (citys.get(i).getId().equals(cid.toString())) {
					cityCurrentPostion = i;
					break;
				}
			}
		}
	}

	private class MyListAdapter extends BaseAdapter {

		private Context mContext;
		private int listviewItem;
		private List<RegionDomain> mList;
		private int selectedPosition;

		public MyListAdapter(Context mContext, int listviewItem,
				List<RegionDomain> mList, int selectedPosition) {
			this.mContext = mContext;
			this.listviewItem = listviewItem;
			this.mList = mList;
			this.selectedPosition = selectedPosition;
		}

		/**
		 * notifyDataSetInvalidated makes the list rebuild its rows, so only the new position shows
		 * the selection mark.
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
			notifyDataSetInvalidated();
		}

		public void setMList(List<RegionDomain> mList) {
			this.mList = mList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(
						listviewItem, parent, false);
				holderView.iv = (ImageView) convertView
						.findViewById(R.id.area_select);
				holderView.tv = (TextView) convertView
						.findViewById(R.id.area_text);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			// Both branches set every state because a recycled row keeps the previous row's state.
			// The icon uses INVISIBLE rather than GONE, so unselected rows keep its space.
			if (selectedPosition == position) {
				holderView.tv.setSelected(true);
				holderView.tv.setPressed(true);
				holderView.iv.setVisibility(View.VISIBLE);
			} else {
				holderView.tv.setSelected(false);
				holderView.tv.setPressed(false);
				holderView.iv.setVisibility(View.INVISIBLE);
			}

			holderView.tv.setText(mList.get(position).getName());

			return convertView;
		}

		class HolderView {
			ImageView iv;
			TextView tv;
		}
	}
}
