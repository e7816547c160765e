/*
 * Downloads a file through the base download task and, once it is on disk, runs an external chmod
 * 644 on it before handing the same File back. If the chmod process cannot start or is
 * interrupted, the failure is only logged and the file is still returned unchanged.
 */
package com.zenviren.fjtraval.task;

import com.renverix.base.http.download.ADownloadTask;
import com.renverix.base.http.download.DownloadItem;
import com.renverix.base.http.download.DownloadManager;
import com.renverix.base.util.MLog;

import java.io.File;
import java.io.IOException;

public class UpdateTask extends ADownloadTask<File> {
	
	public UpdateTask(DownloadManager downloadManager, DownloadItem item) {
		super(downloadManager,item);
	}

	@Override
	protected File parseFromFile(File file) {
		
		try {
			// Readable by the package installer, writable by this app alone.
			String[] command = { "chmod", "644", file.getAbsolutePath() };
			MLog.i("command = " + java.util.Arrays.toString(command));
			Runtime runtime = Runtime.getRuntime();
			// waitFor blocks until chmod exits, so the file permissions are already set when the
			// File is returned.
			runtime.exec(command).waitFor();
		} 
		catch (IOException | InterruptedException e) {
			MLog.i("chmod fail!!!!");
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Returning true asks the base task to report download progress.
	 */
	protected boolean isNeedProgress() {
		return true;
	}
}
