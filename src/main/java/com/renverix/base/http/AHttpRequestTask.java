/*
 * Adds to AHttpTask a response handler that reads the whole body of a 200 response into a byte
 * array and passes it to the subclass's handleResultData to build the result. Any other status
 * gives null without reading the body.
 */
package com.renverix.base.http;

import android.app.Application;

import com.renverix.base.task.ActionException;
import com.renverix.base.task.ITaskExecuteMonitor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public abstract class AHttpRequestTask<T> extends AHttpTask<T> {

	public AHttpRequestTask(Application context) {
		super(context);
	}

	@Override
	protected T handleResponse(Application context, HttpResponse httpResponse,
			ITaskExecuteMonitor afm) throws ActionException {
		T rst = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			byte[] data = getResponseData(httpResponse);

			rst = handleResultData(context, data);
		}
		return rst;
	}

	/**
	 * Buffers the full body in memory in 8 KiB reads; no entity gives an empty array, and a read
	 * failure is rethrown as ActionException.
	 */
	private byte[] getResponseData(HttpResponse response) throws ActionException {

		HttpEntity entity = response.getEntity();
		ByteArrayOutputStream bab = new ByteArrayOutputStream();
		if (entity != null) {
			try {
				InputStream is = new BufferedInputStream(entity.getContent(),
						8 * 1024);
				byte[] datas = new byte[8 * 1024];
				int count;
				while ((count = is.read(datas, 0, datas.length)) != -1) {
					bab.write(datas, 0, count);
				}
			} catch (Exception e) {
				throw new ActionException(e);
			}
		}
		return bab.toByteArray();
	}

	protected abstract T handleResultData(Application context, byte[] data)
			throws ActionException;
}
