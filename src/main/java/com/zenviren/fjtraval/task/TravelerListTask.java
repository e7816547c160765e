/*
 * Fetches the list of travelers for one user account and turns the JSON reply into UserInfo
 * objects. getRequestUrl builds the query from the stored userId, and handleResultData parses the
 * reply. The account holder comes from the "myself" object with camelCase keys, and each traveler
 * comes from the "result" array with upper-case keys. A reply whose "success" is not the string
 * "true" yields null. Any JSON problem, including a single missing key, becomes an
 * ActionException.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.zenviren.fjtraval.bean.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Equality ignores fields: every TravelerListTask equals every other, whatever userId it was built
 * with.
 */
public class TravelerListTask extends AHttpRequestTask<ArrayList<UserInfo>> {

	private String userId;
	/**
	 * Created once in the constructor; handleResultData appends to it and returns this same list.
	 */
	private ArrayList<UserInfo> list;
	
	public TravelerListTask(Application application, String userId) {
		super(application);
		this.userId = userId;
		list = new ArrayList<UserInfo>();
	}

	@Override
	protected ArrayList<UserInfo> handleResultData(Application application,
			byte[] data) throws ActionException {
		// Decodes with the platform default charset.
		String json = new String(data);
		try {
			JSONObject object = new JSONObject(json);
			// getString coerces a JSON boolean true to "true" as well, so either form counts as
			// success.
			boolean bool = object.getString("success").equals("true");
			// true 判断
			if (bool) {
				// 取出json数组
				JSONArray array = object.getJSONArray("result");
				// 첫번째 데이터는 본인이다.
				JSONObject myself = object.getJSONObject("myself");
				// The account holder gets no traveler id because "myself" carries no YKID; user_id
				// is filled from "userName" instead.
				UserInfo my_info = new UserInfo();
				if (my_info != null) {
					my_info.setUser_address(myself.getString("address"));
					my_info.setUser_birthday(myself.getString("birthday"));
					my_info.setUser_mail(myself.getString("email"));
					my_info.setUser_mailcode(myself.getString("postCode"));
					my_info.setUser_mobile(myself.getString("phone"));
					my_info.setUser_name(myself.getString("zwName"));
					my_info.setUser_number(myself.getString("zjNum"));
					my_info.setUser_phone(myself.getString("gdPhone"));
					my_info.setUser_type(myself.getString("lkType"));
					my_info.setCountry(myself.getString("country"));
					my_info.setName_code(myself.getString("postCode"));
					my_info.setIdentify(myself.getString("zjType"));
					my_info.setSex(myself.getString("sex"));
					my_info.setUser_id(myself.getString("userName"));
					list.add(my_info);
				}
				// Travelers follow the account holder in server order, so a reply with three array
				// items yields a list of four.
				for (int i = 0; i < array.length(); i++) {

					// 循环遍历，取出数组中对应位置的值
					JSONObject jsonObject = array.getJSONObject(i);
					UserInfo info = new UserInfo();
					// Every key must be present: getString throws on a missing one, and the catch
					// turns that into a parse failure for the whole list.
					info.setUser_address(jsonObject.getString("ADDRESS"));
					info.setUser_birthday(jsonObject.getString("BIRTHDAY"));
					info.setUser_mail(jsonObject.getString("EMAIL"));
					info.setUser_mailcode(jsonObject.getString("POSTCODE"));
					info.setUser_mobile(jsonObject.getString("PHONE"));
					info.setUser_name(jsonObject.getString("NAME"));
					info.setUser_number(jsonObject.getString("ZJNUM"));
					info.setUser_phone(jsonObject.getString("GDPHONE"));
					info.setUser_type(jsonObject.getString("LKTYPE"));
					info.setTraveler_id(jsonObject.getString("YKID"));
					info.setCountry(jsonObject.getString("COUNTRY"));
					info.setName_code(jsonObject.getString("POSTCODE"));
					info.setIdentify(jsonObject.getString("ZJTYPE"));
					info.setSex(jsonObject.getString("SEX"));
					info.setTraveler_id(jsonObject.getString("YKID"));
					list.add(info);
				}
			} else {
				return null;
			}
			return list;
		} catch (JSONException e) {
			throw new ActionException("parse error:" + e.getMessage());
		}
	}

	@Override
	protected String getRequestUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.10:9999/ZSJT/RegisterHttp.do");
		sb.append("?method=lkList");
		sb.append("&userName=");
		// The id is appended as-is, without URL encoding.
		sb.append(userId);
		return sb.toString();
	}
	@Override
	public boolean equals(Object o) {
		if (o instanceof TravelerListTask) {
			return true;
		}
		return false;
	}
}
