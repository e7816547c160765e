/*
 * Sends a user's edited contact details (mobile, landline, address, postcode, keyed by userName)
 * to the server. The fields are packed into an encrypted registerInfo query value. The reply
 * becomes a ResponseResult: code 1 carries "msg@userName" as data, and code 2 carries the server's
 * msg as the extra message.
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

public class UpdateUserTask extends AHttpRequestTask<ResponseResult> {
	private UserInfo info;

	public UpdateUserTask(Application application, UserInfo info) {
		super(application);
		this.info = info;
	}

	@Override
	protected ResponseResult handleResultData(Application application, byte[] data) throws ActionException {
		String json = new String(data);
		try {
			JSONObject object = new JSONObject(json);
			String success = object.getString("success");
			ResponseResult respResult = new ResponseResult();
			// Anything other than the exact string "true" is treated as failure and requires a
			// "msg" key.
			if (!success.equals("true")) {
				String msg = object.getString("msg");
				respResult.setResultCode(2); // 返回一个错误信息
				respResult.setExtraMessage(msg);
			} else {
				respResult.setResultCode(1);
				// Example: msg "ok" and userName "u1" give the data string "ok@u1".
				String result = object.getString("msg") + '@'
							  + object.getString("userName");
				respResult.setData(result);
			}
			return respResult;
		} catch (JSONException e) {
			throw new ActionException("parse error:" + e.getMessage());
		}
	}

	@Override
	protected String getRequestUrl() {
		JSONObject object = new JSONObject();
		String str = "";
		try {
			object.put("userName", info.getUser_id());
			object.put("phone", info.getUser_mobile());
			object.put("gdPhone", info.getUser_phone());
			object.put("address", info.getUser_address());
			object.put("postCode", info.getUser_mailcode());
			// The checkCode is an MD5 over the URL-encoded JSON of the five fields, computed
			// before checkCode itself is added, so it covers only those fields.
			String checkCode = StrMd5Util.getMd5Str(URLEncoder.encode(object.toString(), "utf-8"));
			object.put("checkCode", checkCode);
			// The JSON, now with checkCode, is URL-encoded again, DES-encrypted with a fixed key
			// and written as upper-case hex. If any step throws, str stays empty and registerInfo
			// is sent blank.
			str = DES.toHexString(DES.encrypt(URLEncoder.encode(object.toString(), "utf-8"), "DES_KEY_PLACEHOLDER")).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.10:9999/ZSJT/RegisterHttp.do");
		sb.append("?method=userUpdate");
		sb.append("&registerInfo=");
		sb.append(str);
		return sb.toString();
	}

	/**
	 * Any two UpdateUserTask instances are equal, whatever UserInfo they carry.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof UpdateUserTask) {
			return true;
		}
		return false;
	}
}
