/*
 * Fetches the menu list for a city and turns the JSON reply into MenuData objects sorted by
 * SortByHot. The constructor normalises the city, getRequestUrl converts it into a ten-character
 * place-level flag string through TMConstants.placeArray, and handleResultData returns the sorted
 * list, or null when the server reports failure or sends no items.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;
import android.text.TextUtils;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.renverix.base.util.MLog;
import com.zenviren.fjtraval.bean.MenuData;
import com.zenviren.fjtraval.util.SortByHot;
import com.zenviren.fjtraval.util.StringUtil;
import com.zenviren.fjtraval.util.TMConstants;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜单列表请求<BR/>
 * 
 */
public class QueryMenuTask extends AHttpRequestTask<ArrayList<MenuData>> {
	private static final String TAG = QueryMenuTask.class.getSimpleName();

	/**
	 * Shared base for the request URL and for each menu's icon path.
	 */
	public static final String preUrl = "http://203.0.113.20:9999/ZSJT/";
	/**
	 * 菜单列表请求地址
	 */
	public static final String reqUrl = preUrl + "NewsHttp.do?method=menuList&palceLevel=";
	/**
	 * 所在城市
	 */
	private String city = "";

	/**
	 * 
	 * @param context
	 * @param city
	 */
	public QueryMenuTask(Application context,String city) {
		super(context);

		this.city = city;
		// Null or empty city becomes "", so later lookups never receive null.
		if(TextUtils.isEmpty(city)){
			this.city = "";
		}

	}

	@Override
	protected ArrayList<MenuData> handleResultData(Application context, byte[] data)
		throws ActionException {
		String str = new String(data);
		try {
			JSONObject json = new JSONObject(str);
			boolean success = json.getBoolean("success");
			// msg is read before success is checked, so a reply without msg throws even on
			// success.
			String msg = json.getString("msg");
			if (!success) {
				MLog.d(TAG, "MenuData failed: " + msg);
				return null;
			}
			// getJSONArray throws when result is missing; an empty array takes the else branch and
			// returns null.
			JSONArray jsonArray = json.getJSONArray("result");
			if (jsonArray != null && 0 < jsonArray.length()) {

				ArrayList<MenuData> dataList = new ArrayList<MenuData>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MenuData menuData = new MenuData();

					menuData.menu_id = jsonObject.getString("MENUID");
					menuData.menu_name = jsonObject.getString("MENUNAME");
					// Prefixes the relative ICONPATH with preUrl to make a full address.
					menuData.icon_path = preUrl + jsonObject.getString("ICONPATH");
					menuData.menu_url = jsonObject.getString("MENUURL");

					String hot = jsonObject.getString("MENUHOT");
					// Empty text or "null" gives 0, for example "" or "null" → 0 and "5" → 5;
					// non-numeric text throws NumberFormatException, which becomes an
					// ActionException.
					menuData.menu_hot = (null == hot || hot.length() <= 0 || hot.equals("null")) ? 0 : (Integer
							.parseInt(hot));

					menuData.menu_type = jsonObject.getInt("MENUTYPE");

					dataList.add(menuData);
				}
				// Orders the list in place with the SortByHot comparator before returning it.
				Collections.sort(dataList, new SortByHot());
				return dataList;
			} else {
				MLog.d(TAG, "MenuData failed: result is null.");
				return null;
			}
		} catch (Exception e) {
			// Any JSON, number or index error is wrapped in ActionException.
			throw new ActionException(e);
		}
	}

	@Override
	protected String getRequestUrl() {
		/**
		 * 所在地区:城市位置,0-非该空间区域；1-该行政区域
		 */
		String place_level = "0000000000";
		// Looks up the city's position in TMConstants.placeArray with exact matching;
		// replaceAtIndex then writes "1" at that position in the ten-zero flag string.
		int pos = StringUtil.isHave(TMConstants.placeArray, city, StringUtil.Precision.EXACT);
		String city_url =  reqUrl + StringUtil.replaceAtIndex(place_level, pos, "1");
		MLog.d(TAG, "getRequestUrl city_url="+city_url);
		return city_url ;
	}

	@Override
	public boolean equals(Object obj) {
		// Any two QueryMenuTask objects are equal, regardless of city.
		return obj instanceof QueryMenuTask;
	}

}
