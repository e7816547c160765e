/*
 * Sends a new traveller, taken from a UserInfo, to the server's lkAdd method and maps the JSON
 * reply to a ResponseResult. getRequestUrl renames the bean's fields to the server's keys, packs
 * them into JSON and URL-encodes them into one parameter; handleResultData sets code 1 with msg as
 * data on success, or code 2 with msg as the extra message otherwise.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.renverix.client.framework.http.ResponseResult;
import com.zenviren.fjtraval.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增旅客请求<BR/>
 * 
 */
public class AddTravelerTask extends AHttpRequestTask<ResponseResult> {
	private UserInfo info;
	private String userId;

	/**
	 * 新增旅客请求
	 * 
	 * @param context
	 */
	public AddTravelerTask(Application context, UserInfo info, String userId) {
		super(context);
		this.info = info;
		this.userId = userId;

	}

	@Override
	protected ResponseResult handleResultData(Application context, byte[] data)
			throws ActionException {

		// Decodes with the platform default charset.
		String str = new String(data);

		try {
			JSONObject json = new JSONObject(str);
			String success = json.getString("success");
			ResponseResult result = new ResponseResult();
			// Success means the success field's text equals "true" exactly; msg is read in both
			// branches, so its absence ends in an ActionException.
			if (!success.equals("true")) {
				String extraMsg = json.getString("msg");
				result.setResultCode(2);
				result.setExtraMessage(extraMsg);
			} else {
				result.setResultCode(1);
				String results = json.getString("msg");
				result.setData(results);
			}
			return result;
		} catch (JSONException e) {
			throw new ActionException("parse error:" + e.getMessage());
		}
	}

	@Override
	protected String getRequestUrl() {
		JSONObject object = new JSONObject();
		String registerInfo = "";
		try {
			object.put("name", info.getUser_name());
			object.put("sex", info.getSex());
			object.put("birthday", info.getUser_birthday());
			object.put("country", info.getCountry());
			// The key names differ from the getter names: zjType comes from getIdentify, zjNum
			// from getUser_number, lkType from getUser_type and gdPhone from getUser_phone.
			object.put("zjType", info.getIdentify());
			object.put("zjNum", info.getUser_number());
			object.put("email", info.getUser_mail());
			object.put("lkType", info.getUser_type());
			object.put("phone", info.getUser_mobile());
			object.put("gdPhone", info.getUser_phone());
			object.put("address", info.getUser_address());
			object.put("postCode", info.getUser_mailcode());

			// Any failure while filling or encoding leaves registerInfo empty, and the request
			// goes out with that empty value.
			registerInfo = java.net.URLEncoder.encode(object.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.10:9999/ZSJT/RegisterHttp.do");
		sb.append("?method=lkAdd&registerInfo=");
		sb.append(registerInfo);
		sb.append("&userName=");
		// userId is added without URL encoding.
		sb.append(userId);
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Every AddTravelerTask equals every other one, regardless of the traveller it holds.
		return obj instanceof AddTravelerTask;
	}

}
