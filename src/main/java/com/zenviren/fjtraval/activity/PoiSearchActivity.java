/*
 * Searches places by keyword while the user types, in the city from imContext.getCachedCity(), and
 * lists each place as name and address. Every text change with non-blank trimmed text starts a new
 * search. onGetPoiResult replaces the shared list and refreshes the adapter. Tapping a result
 * either opens BusLineActivity with the line's uid, or stores the place in both shared fields
 * before closing. The "my location" row sets only CommonContacts.route_info. poiSearch lives from
 * onCreate to onDestroy.
 */
package com.zenviren.fjtraval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.zenviren.fjtraval.CommonContacts;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索: finds places by keyword in the cached city. The pick goes back through
 * CommonContacts.info (the map) and CommonContacts.route_info (the route planner); a bus line opens
 * BusLineActivity.
 */
public class PoiSearchActivity extends TMBaseActivity implements OnGetPoiSearchResultListener {

	/**
	 * Created in onCreate and released in onDestroy.
	 */
	private PoiSearch poiSearch;
	/**
	 * Backing list handed to the adapter; it is changed in place so the adapter sees new results
	 * after notifyDataSetChanged.
	 */
	private List<PoiInfo> pois = new ArrayList<PoiInfo>();
	private ArrayAdapter<PoiInfo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_search);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		// super.getView inflates item_poi and fills tv_item_1 from the item's toString; that text
		// is then overwritten with name and address.
		adapter = new ArrayAdapter<PoiInfo>(this, R.layout.item_poi, R.id.tv_item_1, pois) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				PoiInfo poi = getItem(position);
				((TextView) row.findViewById(R.id.tv_item_1)).setText(poi.name + "  " + poi.address);
				return row;
			}
		};
		ListView list = (ListView) findViewById(R.id.list_poi);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(pois.get(position));
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		findViewById(R.id.layout_mylocate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PoiInfo me = new PoiInfo();
				me.name = "我的位置";
				// Without a known location the entry keeps only its name, and route_info is still
				// set.
				if (CommonContacts.my_location != null) {
					me.location = new LatLng(CommonContacts.my_location.getLatitude(),
							CommonContacts.my_location.getLongitude());
				}
				// Only route_info is set here, so the map's CommonContacts.info keeps its earlier
				// value.
				CommonContacts.route_info = me;
				finish();
			}
		});
		((EditText) findViewById(R.id.etx_poisearch)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only input starts no search, so the previous results stay
				// listed.
				if (s.toString().trim().length() > 0) {
					poiSearch.searchInCity(new PoiCitySearchOption().city(imContext.getCachedCity())
							.keyword(s.toString().trim()));
				}
			}
		});
	}

	private void pick(PoiInfo poi) {
		// Bus lines open their own screen instead of being stored; finish runs on both branches.
		if (poi.type == PoiInfo.POITYPE.BUS_LINE) {
			startActivity(new Intent(this, BusLineActivity.class).putExtra("uid", poi.uid));
		} else {
			CommonContacts.info = poi;
			CommonContacts.route_info = poi;
		}
		finish();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Clearing first makes the list match only the latest result.
		pois.clear();
		pois.addAll(result.getAllPoi());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// The search object is destroyed before the activity's own teardown.
		poiSearch.destroy();
		super.onDestroy();
	}
}
