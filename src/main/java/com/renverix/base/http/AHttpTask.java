/*
 * Runs one HTTP request as an AActionTask using Apache HttpClient. executeTask first asks
 * preHandleRequest for a ready result, otherwise gets a client from NetworkinfoParser, sends a
 * POST when getPostData is non-empty or a GET otherwise, and hands the response to the subclass's
 * handleResponse. The client lives in a field so that closeConnection can shut it down both after
 * every request and on cancellation. A retry handler limits automatic resends to failures that are
 * safe to repeat.
 */
package com.renverix.base.http;

import android.app.Application;

import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ActionException;
import com.renverix.base.task.ITaskExecuteMonitor;
import com.renverix.base.util.CommonUtil;
import com.renverix.base.util.MLog;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public abstract class AHttpTask<T> extends AActionTask<T> {
	/**
	 * Replaced on each getResponse call; read by closeConnection, which may run from onCancelled
	 * during a request.
	 */
	private DefaultHttpClient client;

	public AHttpTask(Application context) {
		super(context);
	}

	/**
	 * Every exception from the request or from handleResponse is wrapped as ActionException, and
	 * the finally block shuts the client down on success and on failure alike.
	 */
	@Override
	public T executeTask(Application context,
			ITaskExecuteMonitor afm) throws ActionException {
		T rst = preHandleRequest(context);
		if (rst != null) {
			return rst;
		} else {
			try {
				HttpResponse response = null;
				try {
					response = getResponse(context);
					return handleResponse(context, response, afm);
				} catch (Exception e) {
					throw new ActionException(e);
				}
			} finally {
				closeConnection();
			}
		}
	}

	/**
	 * Installs the retry handler before executing; initHttpParam runs last, so it can change
	 * headers of the chosen GET or POST.
	 */
	protected final HttpResponse getResponse(Application context)
			throws IOException {
		client = NetworkinfoParser.getHttpConnector(context);
		client.setHttpRequestRetryHandler(new RetryHandler());

		String requesturl = initRequestUrl();
		HttpUriRequest request;

		MLog.i("http:" + requesturl);
		byte[] postdata = getPostData();
		if (postdata != null && postdata.length != 0) {
			HttpPost p = new HttpPost(requesturl);
			p.setEntity(new ByteArrayEntity(postdata));
			request = p;
		} else {
			request = new HttpGet(requesturl);
		}
		initHttpParam(context, request);
		return client.execute(request);
	}

	/**
	 * Subclasses may override this to adjust the URL actually requested; generateUniqueId still
	 * uses getRequestUrl.
	 */
	protected String initRequestUrl() {
		return getRequestUrl();
	}

	/**
	 * @return the request body; a POST is sent only when it is non-empty
	 */
	protected byte[] getPostData() {
		return null;
	}

	protected abstract T handleResponse(Application context,
			HttpResponse response, ITaskExecuteMonitor afm)
			throws ActionException;

	protected abstract String getRequestUrl();

	/**
	 * @return a non-null result to skip the HTTP request
	 */
	protected T preHandleRequest(Application context) {
		return null;
	}

	protected void initHttpParam(Application context, HttpUriRequest request) {

	}

	protected void closeConnection() {
		if (client != null) {
			try {
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCancelled() {
		closeConnection();
	}

	/**
	 * Puts the object hash in the upper 32 bits and ORs in the URL key: a hash of 1 gives
	 * 0x100000000 | fc.
	 */
	protected long generateUniqueId() {
		int hcod = this.hashCode();
		String requesturl = getRequestUrl();

		long fc = CommonUtil.generateKey(requesturl);

		return ((long) hcod << 32) | fc;
	}

	/**
	 * Counts through executionCount 3 may retry; a dropped response is always retried, an SSL
	 * handshake failure never, and other IOExceptions only for requests without a body, so a POST
	 * is not resent.
	 */
	private class RetryHandler implements HttpRequestRetryHandler {

		@Override
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			if (executionCount <= 3) {
				if (exception instanceof NoHttpResponseException) {
					// Retry if the server dropped connection on us
					return true;
				}
				if (!(exception instanceof SSLHandshakeException)) {
					HttpRequest request = (HttpRequest) context
							.getAttribute("http.request");
					if (!(request instanceof HttpEntityEnclosingRequest)) {
						// Retry if the request is considered idempotent
						return true;
					}
				}
			}
			return false;
		}
	}
}
