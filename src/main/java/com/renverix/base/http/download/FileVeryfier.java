/*
 * Checks a finished download's temp file and moves it to the item's local path. The file must
 * exist, must not be a directory, and its length must equal the total length. If an MD5 is given,
 * the file's MD5 must match it. The result is true only when the rename succeeds. On any exception
 * the temp file is deleted.
 */
package com.renverix.base.http.download;

import android.text.TextUtils;

import com.renverix.base.util.CommonUtil;
import com.renverix.base.util.MLog;

import java.io.File;

public class FileVeryfier {

	public boolean verify(DownloadItem downloadItem) {
		if (downloadItem == null) {
			return false;
		}
		boolean isSuccess = false;
		File f = new File(downloadItem.getTempPath());
		try {
		if (!f.exists() || f.isDirectory()) {
			return isSuccess;
		}
			if (f.length() != downloadItem.getTotalLength()) {
				return isSuccess;
			}
			// An empty or null MD5 skips the content check, so only the length is compared.
			if (!TextUtils.isEmpty(downloadItem.getMd5())) {
				String fileMd5 = CommonUtil.getFileMD5String(f);
				if (!fileMd5.equals(downloadItem.getMd5())) {
					return isSuccess;
				}
			}
			if (!TextUtils.equals(downloadItem.getLocalPath(), downloadItem.getTempPath())) {
				File targetFile = new File(downloadItem.getLocalPath());
				if (!targetFile.getParentFile().exists()) {
					targetFile.getParentFile().mkdirs();
				}
				// An existing target file is left alone, and then isSuccess stays false.
				if (!targetFile.exists()) {
				// 转移
				isSuccess = f.renameTo(targetFile);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
			isSuccess = false;
			if (f.exists()) {
				// 删除该文件
				f.delete();
			}
		}
		return isSuccess;
	}

}
