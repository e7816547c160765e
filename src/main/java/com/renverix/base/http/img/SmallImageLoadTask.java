/*
 * Requests a DownloadItem's remote path on the image task pool and yields its body as a Bitmap,
 * turning a null result from the base request handling into an ActionException.
 */
package com.renverix.base.http.img;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.http.download.DownloadItem;
import com.renverix.base.task.ActionException;
import com.renverix.base.task.ITaskExecuteMonitor;
import com.renverix.base.util.BaseConstants;

import org.apache.http.HttpResponse;

/**
 * Loads a small icon straight from its URL, without the download cache.
 */
public class SmallImageLoadTask extends AHttpRequestTask<Bitmap> {

	/**
	 * Source of the URL; only its remote path is read.
	 */
	private DownloadItem item;

	public SmallImageLoadTask(Application context, DownloadItem item) {
		super(context);
		this.item = item;
	}

	@Override
	public BaseConstants.TaskPoolMark getPoolMark() {
		return BaseConstants.TaskPoolMark.IMAGE;
	}

	@Override
	protected String getRequestUrl() {
		return item.getRemotePath();
	}

	@Override
	protected Bitmap handleResponse(Application context, HttpResponse httpResponse,
			ITaskExecuteMonitor afm) throws ActionException {
		// No picture ends the task as failed, so the view keeps its placeholder.
		Bitmap bitmap = super.handleResponse(context, httpResponse, afm);
		if (bitmap == null) {
			throw new ActionException("no image: " + getRequestUrl());
		}
		return bitmap;
	}

	@Override
	protected Bitmap handleResultData(Application context, byte[] data) {
		// BitmapFactory returns null for bytes it cannot decode, and handleResponse then turns
		// that null into a failure.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	@Override
	public boolean equals(Object o) {
		// Two loads of the same URL compare equal, whatever item they came from.
		return o instanceof SmallImageLoadTask
				&& TextUtils.equals(((SmallImageLoadTask) o).getRequestUrl(), getRequestUrl());
	}
}
