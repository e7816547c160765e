package com.zenviren.fjtraval.util;

import com.renverix.base.http.download.DownloadItem;
import com.renverix.base.http.download.DownloadItemFactory;
import com.renverix.base.http.img.ImageItem;
import com.zenviren.fjtraval.TMApplication;
import com.zenviren.fjtraval.bean.FTImageInfoBean;

/**
 * Download items of the app: pictures and the update package, each type in its own folders.
 */
public class TMDownloadItemFactory {

	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_UPDATE = 2;

	/** An empty md5 skips the check. */
	public static ImageItem parseImageInfo(String url, String md5) {
		DownloadItem item = DownloadItemFactory.createDownloadItem(TYPE_IMAGE, url, TMApplication.getInstance());
		ImageItem image = new FTImageInfoBean();
		image.setType(TYPE_IMAGE);
		image.setRemotePath(url);
		image.setLocalPath(item.getLocalPath());
		image.setTempPath(item.getTempPath());
		image.setMd5(md5);
		return image;
	}

	public static DownloadItem createUpdateDownloadItem(String url) {
		return DownloadItemFactory.createDownloadItem(TYPE_UPDATE, url, TMApplication.getInstance());
	}
}
