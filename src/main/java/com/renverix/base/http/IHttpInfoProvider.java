/*
 * Maps an integer type to temporary and final download file paths.
 */
package com.renverix.base.http;

public interface IHttpInfoProvider {
	public String getTempFilePath(int type);

	public String getDownloadFilePath(int type);
}
