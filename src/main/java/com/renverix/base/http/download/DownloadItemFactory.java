/*
 * Builds a DownloadItem for a url: the local path is the provider's download directory plus the
 * last path segment of the url, and the temp path is the provider's temp directory plus the item
 * id.
 */
package com.renverix.base.http.download;

import com.renverix.base.http.IHttpInfoProvider;

import java.io.File;

public class DownloadItemFactory {
	public static DownloadItem createDownloadItem(int type, String url,IHttpInfoProvider provider){
		//解析url文件名字
		int pos = url.lastIndexOf("/");
		if(pos == -1 || pos + 1 >= url.length()){
			throw new IllegalArgumentException("not valid download url");
		}
		String fileName = url.substring(pos+1);
		//本地下载路径
		String localPath  = provider.getDownloadFilePath(type) +  File.separator + fileName;
		DownloadItem info = new DownloadItem();
		info.setType(type);
		info.setLocalPath(localPath);
		info.setRemotePath(url);
		// getUniqueId is called only after type and url are set, because the id is cached on its
		// first call.
		String tempPath = provider.getTempFilePath(type)+ File.separator + info.getUniqueId();
		info.setTempPath(tempPath);
		return info;
	}
}
