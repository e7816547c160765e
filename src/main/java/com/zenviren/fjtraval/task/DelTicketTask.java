/*
 * Deletes a TicketAddress on the server by its spdzId through the spdzDel method and reads the
 * JSON reply into a ResponseResult, with code 1 on success and code 2 otherwise.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.renverix.client.framework.http.ResponseResult;
import com.zenviren.fjtraval.bean.TicketAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除收票地址请求<BR/>
 * 
 */
public class DelTicketTask extends AHttpRequestTask<ResponseResult> {
	private TicketAddress info;
	private String userId;

	/**
	 * 删除收票地址请求
	 * 
	 * @param context
	 */
	public DelTicketTask(Application context, TicketAddress info, String userId) {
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
			// Only the exact text "true" counts as success; msg must be present in both branches,
			// or the JSONException turns into an ActionException.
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
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.10:9999/ZSJT/RegisterHttp.do");
		sb.append("?method=spdzDel&spdzId=");
		// The id is appended as is, without encoding; a null id becomes the text "null".
		sb.append(info.getSpdzId());
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// All DelTicketTask instances compare equal, whichever address they target.
		return obj instanceof DelTicketTask;
	}

}
