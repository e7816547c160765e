/*
 * Registers a new user. getRequestUrl packs the UserInfo fields into JSON and adds an MD5 check
 * code. It then DES-encrypts the URL-encoded JSON and sends it as an uppercase hex registerInfo
 * parameter. handleResultData reads the success flag and returns code 1 with "msg#userName", or
 * code 2 with the server's message.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.renverix.client.framework.http.ResponseResult;
import com.zenviren.fjtraval.bean.UserInfo;
import com.zenviren.fjtraval.util.DES;
import com.zenviren.fjtraval.util.StrMd5Util;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteTask extends AHttpRequestTask<ResponseResult> {
	private UserInfo info;

	public RegisteTask(Application context, UserInfo info) {
		super(context);
		this.info = info;
	}

	@Override
	protected ResponseResult handleResultData(Application context, byte[] data) throws ActionException {
		String str = new String(data);
		try {
			JSONObject json = new JSONObject(str);
			String success = json.getString("success");
			ResponseResult result = new ResponseResult();

			if (!success.equals("true")) {
				String if_msg = json.getString("msg");
				result.setResultCode(2);
				// 服务器返回错误码
				result.setExtraMessage(if_msg);
			} else {
				result.setResultCode(1);

				// The caller gets both values joined with "#" and has to split them on that
				// character.
				String key = json.getString("msg") + "#" + json.getString("userName");

				result.setData(key);
			}
			return result;
		} catch (JSONException e) {
			throw new ActionException("parse error:" + e.getMessage());
		}
	}

	@Override
	protected String getRequestUrl() {
		JSONObject obj = new JSONObject();
		String regStr = "";
		try {
			obj.put("zwName", info.getUser_name());
			obj.put("sex", info.getSex());
			obj.put("birthday", info.getUser_birthday());
			obj.put("country", info.getCountry());
			obj.put("zjNum", info.getUser_number());
			obj.put("email", info.getUser_mail());
			obj.put("password", info.getUser_password());
			obj.put("zjType", info.getIdentify());
			obj.put("lkType", info.getUser_type());
			obj.put("address", info.getUser_address());
			obj.put("postCode", info.getUser_mailcode());
			// The check code is computed before checkCode is put into the object, so it covers
			// only the user fields; the object that gets encrypted includes it.
			String checkCode = StrMd5Util.getMd5Str(URLEncoder.encode(obj.toString(), "utf-8"));
			// MD5 of the URL-encoded fields
			obj.put("checkCode", checkCode);
			// The URL-encoded JSON is encrypted with the fixed key, hex-encoded and uppercased to
			// form the single request parameter.
			regStr = DES.toHexString(DES.encrypt(URLEncoder.encode(obj.toString(), "utf-8"), "CHANGEME")).toUpperCase();

		} catch (Exception e) {
			// If any step fails, regStr stays empty and the request is still built, with an empty
			// registerInfo.
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.2:9999/ZSJT/RegisterHttp.do");
		sb.append("?method=simpleRegister");
		sb.append("&");
		sb.append("registerInfo=");
		sb.append(regStr);
		return sb.toString();
	}

	public boolean equals(Object obj) {
		// Any two instances are equal whatever user data they hold.
		if (obj instanceof RegisteTask)
			return true;
		return false;
	}

}
