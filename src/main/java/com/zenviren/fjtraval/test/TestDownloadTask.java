/*
 * Minimal download task for testing: it hands the downloaded file back unchanged and asks the base
 * class for progress updates.
 */
package com.zenviren.fjtraval.test;

import com.renverix.base.http.download.ADownloadTask;
import com.renverix.base.http.download.DownloadItem;
import com.renverix.base.http.download.DownloadManager;

import java.io.File;

public class TestDownloadTask extends ADownloadTask<File> {
	
	public TestDownloadTask(DownloadManager downloadManager, DownloadItem item) {
		super(downloadManager,item);
	}

	@Override
	protected File parseFromFile(File file) {
		return file; 
	}

	/**
	 * True enables progress reporting, which TestActivity logs.
	 */
	protected boolean isNeedProgress() {
		return true;
	}
}
