/*
 * Builds the request URL from the application's base URL, the action and the parameters in
 * insertion order. handleResultData parses the UTF-8 body as a JSON object and wraps the
 * subclass's parseJsonObject result in a ResponseResult with code 1. Parse errors and a null
 * result both become ActionException, so a completed task always holds a ResponseResult.
 */
package com.renverix.client.framework.http;

import android.app.Application;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.renverix.base.task.ITaskExecuteMonitor;
import com.renverix.client.framework.AFApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the application's servlet, {@code baseUrl?method=action&key=value...}, whose JSON
 * answer parseJsonObject turns into the data of a ResponseResult.
 */
public abstract class AJsonRequestTask extends AHttpRequestTask<ResponseResult> {

	protected AFApplication imContext;
	protected String baseUrl;
	protected String action;
	/**
	 * Created here, before subclass constructors call setParam.
	 */
	protected Map<String, Object> paramMap = new LinkedHashMap<String, Object>();

	public AJsonRequestTask(AFApplication imContext, String action) {
		super(imContext);
		this.imContext = imContext;
		this.baseUrl = imContext.getBaseRequestUrl();
		this.action = action;
	}

	public void setParam(String key, Object value) {
		paramMap.put(key, value);
	}

	@Override
	protected String getRequestUrl() {
		// Example: action login with params name=a, then pwd=b, gives
		// baseUrl?method=login&name=a&pwd=b. Values are appended through their toString as they
		// are.
		StringBuilder sb = new StringBuilder(baseUrl).append("?method=").append(action);
		for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
			sb.append('&').append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	@Override
	protected ResponseResult handleResponse(Application context, HttpResponse httpResponse,
			ITaskExecuteMonitor afm) throws ActionException {
		// A completed task always carries a result: no answer ends it as failed.
		ResponseResult result = super.handleResponse(context, httpResponse, afm);
		if (result == null) {
			throw new ActionException("no result: " + httpResponse.getStatusLine());
		}
		return result;
	}

	@Override
	protected ResponseResult handleResultData(Application context, byte[] data)
			throws ActionException {
		try {
			ResponseResult result = new ResponseResult();
			// Every parsed answer gets code 1 here; only the subclass's data differs.
			result.setResultCode(1);
			result.setData(parseJsonObject(context, new JSONObject(new String(data, "UTF-8"))));
			return result;
		} catch (JSONException e) {
			throw new ActionException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new ActionException(e);
		}
	}

	protected abstract Object parseJsonObject(Application context, JSONObject jsonObject)
			throws ActionException;

	@Override
	public boolean equals(Object o) {
		// The classes must match exactly, so two different subclasses with the same action and
		// params are never equal.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		AJsonRequestTask other = (AJsonRequestTask) o;
		// Map equality ignores entry order, so params set in a different order still match even
		// though their URL text differs.
		return action.equals(other.action) && paramMap.equals(other.paramMap);
	}
}
