/*
 * Queries repair businesses filtered by type, city, area and a name keyword, and maps each
 * returned row to a RepaireInfo. getRequestUrl puts the four filters into one GET request that
 * asks for up to 10000 rows starting at index 1. handleResultData parses the reply into the list,
 * and a reply whose success flag is false yields null instead of a list.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.zenviren.fjtraval.bean.RepaireInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryRepairTask extends AHttpRequestTask<ArrayList<RepaireInfo>> {
	private String city;
	private String area;
	private String type;
	private String keyword;

	public QueryRepairTask(Application context, String type, String city, String area, String keyword) {
		super(context);
		this.city = city;
		this.area = area;
		this.type = type;
		this.keyword = keyword;
	}

	@Override
	protected ArrayList<RepaireInfo> handleResultData(Application context, byte[] data) throws ActionException {
		String str = new String(data);
		try {
			JSONObject json = new JSONObject(str);
			boolean success = json.getBoolean("success");
			ArrayList<RepaireInfo> list = new ArrayList<RepaireInfo>();
			if (!success) {
				// Null signals that the server reported failure, while an empty list means success
				// with no rows.
				list = null;
			} else {
				json = json.getJSONObject("result");
				JSONArray jary = json.getJSONArray("rows");
				for (int i = 0; i < jary.length(); i++) {
					JSONObject jsonObject = jary.getJSONObject(i);
					RepaireInfo repaireInfo = new RepaireInfo();
					// getString throws when any of these fields is missing, so one incomplete row
					// makes the whole reply fail through the catch below.
					repaireInfo.company_address = jsonObject.getString("address");
					repaireInfo.company_area = jsonObject.getString("area"); // 区
					repaireInfo.company_name = jsonObject.getString("comName");// 企业名称
					repaireInfo.company_mobile = jsonObject.getString("phone");// 联系电话
					repaireInfo.company_quality = jsonObject.getString("comZz");// 维修资质
					repaireInfo.company_city = jsonObject.getString("city");// 市
					repaireInfo.lat = jsonObject.getString("latitude");
					repaireInfo.lon = jsonObject.getString("longitude");
					list.add(repaireInfo);
				}
			}
			return list;
		} catch (Exception e) {

			// Every exception, not only a JSON error, is wrapped in an ActionException.
			throw new ActionException(e);
		}
	}

	@Override
	protected String getRequestUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.1:9999/ZSJT/NewsHttp.do");
		sb.append("?method=cxwx&startIndex=1&pageSize=10000");
		sb.append("&");
		sb.append("type=");
		// Type, city and area are appended as given, without URL encoding; only the keyword below
		// is encoded.
		sb.append(type);
		sb.append("&");
		sb.append("city=");
		sb.append(city);
		sb.append("&");
		sb.append("area=");
		sb.append(area);
		sb.append("&");
		sb.append("comName=");
		try {
			sb.append(URLEncoder.encode(keyword, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	public boolean equals(Object obj) {

		// Any two instances are equal whatever filters they hold.
		if (obj instanceof QueryRepairTask)
			return true;
		return false;
	}

}
