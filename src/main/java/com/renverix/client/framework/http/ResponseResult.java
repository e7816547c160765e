package com.renverix.client.framework.http;

/**
 * The result of a JSON request: code 1 is success with data, code 2 a failure the server reported
 * in extraMessage, which stays null otherwise.
 */
public class ResponseResult {

	private int resultCode;
	private String extraMessage;
	private Object data;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getExtraMessage() {
		return extraMessage;
	}

	public void setExtraMessage(String extraMessage) {
		this.extraMessage = extraMessage;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "{code:" + resultCode + ",msg:" + extraMessage + ",data:" + data + "}";
	}
}
