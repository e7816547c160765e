/*
 * Sends a "gkcx" request with no parameters and wraps the reply in a ResponseResult. On success
 * the data is the string under "result"; on failure the result carries the server's message.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.renverix.client.framework.http.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryTicketTask extends AHttpRequestTask<ResponseResult> {
	public QueryTicketTask(Application context) {
		super(context);
	}

	@Override
	protected ResponseResult handleResultData(Application context, byte[] data) throws ActionException {
		String str = new String(data);
		try {
			JSONObject json = new JSONObject(str);
			String success = json.getString("success");
			ResponseResult result = new ResponseResult();

			// Code 2 with the server's "msg" marks failure. Code 1 marks success, with "result"
			// read as a string.
			if (!success.equals("true")) {
				String if_msg = json.getString("msg");
				result.setResultCode(2);
				result.setExtraMessage(if_msg);
			} else {
				result.setResultCode(1);

				String key = json.getString("result");

				result.setData(key);
			}
			return result;
		} catch (JSONException e) {
			throw new ActionException("parse error:" + e.getMessage());
		}
	}

	@Override
	protected String getRequestUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.1:9999/ZSJT/NewsHttp.do");
		sb.append("?method=gkcx");
		return sb.toString();
	}

	public boolean equals(Object obj) {

		// Any two instances compare equal, since the task holds no parameters.
		if (obj instanceof QueryTicketTask)
			return true;
		return false;
	}

}
