/*
 * Changes a user's email through the server's emailUpdate method. getRequestUrl builds a JSON
 * payload, adds an MD5 checkCode over its URL-encoded form, then URL-encodes again, DES-encrypts
 * with a fixed key and sends the upper-case hex text as registerInfo; handleResultData maps the
 * boolean success and msg to code 1 or 2.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.renverix.client.framework.http.ResponseResult;
import com.zenviren.fjtraval.bean.UserInfo;
import com.zenviren.fjtraval.util.DES;
import com.zenviren.fjtraval.util.StrMd5Util;

import org.json.JSONObject;

/**
 * 修改用户邮箱请求<BR/>
 * 
 */
public class EditUserEmailTask extends AHttpRequestTask<ResponseResult> {
	private UserInfo info;

	/**
	 * 修改用户邮箱请求
	 * 
	 * @param context
	 */
	public EditUserEmailTask(Application context, UserInfo info) {
		super(null);
		this.info = info;

	}

	@Override
	protected ResponseResult handleResultData(Application context, byte[] data)
			throws ActionException {

		// Decodes with the platform default charset.
		String str = new String(data);
		try {
			JSONObject json = new JSONObject(str);
			ResponseResult result = new ResponseResult();
			// getBoolean accepts a JSON boolean or the strings "true"/"false"; msg is read before
			// the branch, so a reply without msg fails in both cases.
			boolean success = json.getBoolean("success");
			String msg = json.getString("msg");
			if (!success) {
				result.setResultCode(2);
				result.setExtraMessage(msg);
			} else {
				result.setResultCode(1);
				result.setData(msg);
			}
			return result;
		} catch (Exception e) {
			throw new ActionException(e);
		}
	}

	@Override
	protected String getRequestUrl() {
		JSONObject object = new JSONObject();
		String registerInfo = "";
		try {
			object.put("userName", info.getUser_id());
			object.put("email", info.getUser_mail());
			// The digest is taken before checkCode is added, so it covers only userName and email,
			// not itself.
			String checkCode = StrMd5Util.getMd5Str(java.net.URLEncoder.encode(
					object.toString(), "utf-8"));
			object.put("checkCode", checkCode);
			// The whole payload, checkCode included, is URL-encoded, encrypted and hex-encoded;
			// any exception leaves registerInfo empty.
			registerInfo = DES.toHexString(
					DES.encrypt(java.net.URLEncoder.encode(object.toString(),
							"utf-8"), "CHANGEME")).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.10:9999/ZSJT/RegisterHttp.do");
		sb.append("?method=emailUpdate&registerInfo=");
		sb.append(registerInfo);
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Every EditUserEmailTask equals every other one, whatever user it holds.
		return obj instanceof EditUserEmailTask;
	}

}
