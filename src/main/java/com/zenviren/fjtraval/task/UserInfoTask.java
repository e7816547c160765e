/*
 * Loads one user's profile by the given name and maps the server's "result" object onto a
 * UserInfo. A "success" of false yields null. Any exception while parsing, including a missing
 * key, is wrapped in an ActionException.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.zenviren.fjtraval.bean.UserInfo;

import org.json.JSONObject;

public class UserInfoTask extends AHttpRequestTask<UserInfo> {

	private String keyword;

	public UserInfoTask(Application application, String keyword) {
		// The base class receives null here; the application argument is not passed on.
		super(null);
		this.keyword = keyword;
	}

	@Override
	protected UserInfo handleResultData(Application application, byte[] data) throws ActionException {
		String json = new String(data);
		try {
			JSONObject object = new JSONObject(json);
			// Unlike the sibling tasks, this reads "success" with getBoolean, which accepts a JSON
			// boolean or the strings "true"/"false".
			Boolean bool = object.getBoolean("success");
			// true 判断
			if (bool) {
				// 取出结果对象
				JSONObject result = object.getJSONObject("result");
				// Only profile fields are filled; user_id and traveler id are left unset.
				UserInfo info = new UserInfo();
				info.setCountry(result.getString("country"));
				info.setIdentify(result.getString("zjType"));
				info.setSex(result.getString("sex"));
				info.setUser_birthday(result.getString("birthday"));
				info.setUser_mail(result.getString("email"));
				info.setUser_name(result.getString("zwName"));
				info.setUser_number(result.getString("zjNum"));
				info.setUser_mailcode(result.getString("postCode"));
				info.setUser_address(result.getString("address"));
				info.setUser_mobile(result.getString("phone"));
				info.setUser_phone(result.getString("gdPhone"));
				info.setUser_type(result.getString("lkType"));
				return info;
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new ActionException(e);
		}
	}

	@Override
	protected String getRequestUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.10:9999/ZSJT/RegisterHttp.do");
		sb.append("?method=viewDetail");
		sb.append("&userName=");
		// The keyword is appended as-is, without URL encoding.
		sb.append(keyword);
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		// Equality ignores keyword: all UserInfoTask instances are equal.
		if (o instanceof UserInfoTask) {
			return true;
		}
		return false;
	}

}
