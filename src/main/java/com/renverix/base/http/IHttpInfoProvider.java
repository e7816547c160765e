package com.renverix.base.http;

public abstract interface IHttpInfoProvider {
	public abstract String getTempFilePath(int paramInt);

	public abstract String getDownloadFilePath(int paramInt);
}
