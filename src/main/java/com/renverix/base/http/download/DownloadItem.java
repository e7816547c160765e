/*
 * Holds the stored state of one download: paths, lengths, checksum, status and a type. The item's
 * id is the type plus a key from the remote path, and it is used by the table, the task and the
 * temp file name. Status is saved to the database as fixed integer codes and passed between
 * components as a Parcelable.
 */
package com.renverix.base.http.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.renverix.base.db.IDbCacheable;
import com.renverix.base.util.CommonUtil;
import com.renverix.base.util.MLog;

public class DownloadItem implements IDbCacheable,Parcelable {
	
	
	/** 本地目录 */
	private String localPath;
	/** 远程地址 */
	private String remotePath;
	/** 临时存放路径*/
	private String tempPath;
	/** 文件总长度 */
	private long totalLength;
	/** 当前下载的文件长度 */
	private long downloadedLength;
	/** 编码 */
	private long cachedId = -1;
	/** md5 */
	private String md5;
	/** 当前下载的状态 */
	private DownloadStatus status = DownloadStatus.STATUS_START;
	/** 
	 * type需要外部设定，如果和现有的框架冲突，需要重新定义type
	 * */
	private int type;
	
	/**
	 * 下载任务状态
	 */
	public static enum DownloadStatus {
		STATUS_START,STATUS_DOWNLOADING,STATUS_PAUSE,STATUS_CANCEL,
		STATUS_VERIFYING,STATUS_UNMATCH,STATUS_FAIL,STATUS_COMPLETE};
	
	/**
	 * 根据{@link DownloadItem.DownloadStatus DownloadStatus}来获取对应的整型值
	 * @param status {@link DownloadItem.DownloadStatus DownloadStatus}
	 * @return
	 */
	public static final int getIntFromStatus(DownloadStatus status){
		// These integers are what the table stores, so they must stay paired with
		// getStatusFromInt. Changing one breaks rows that are already saved.
		switch (status) {
		case STATUS_DOWNLOADING:
			return 3;
		case STATUS_FAIL:
			return 4;
		case STATUS_PAUSE:
			return 5;
		case STATUS_CANCEL:
			return 1;
		case STATUS_COMPLETE:
			return 2;
		case STATUS_UNMATCH:
			return 7;
		case STATUS_VERIFYING:
			return 8;
		case STATUS_START:
		default:
			return 6;
		}
	}
	
	
	/**
	 * 根据整型来对应{@link DownloadItem.DownloadStatus DownloadStatus}
	 * @param local
	 * @return
	 */
	public static final DownloadStatus getStatusFromInt(int local){
		// Any integer without a case, for example 0, reads back as STATUS_START.
		DownloadStatus status = DownloadStatus.STATUS_START;
		switch (local) {
		case 1:
			status = DownloadStatus.STATUS_CANCEL;
			break;
		case 2:
			status = DownloadStatus.STATUS_COMPLETE;
			break;
		case 3:
			status = DownloadStatus.STATUS_DOWNLOADING;
			break;
		case 4:
			status = DownloadStatus.STATUS_FAIL;
			break;
		case 5:
			status = DownloadStatus.STATUS_PAUSE;
			break;
		case 7:
			status = DownloadStatus.STATUS_UNMATCH;
			break;
		case 8:
			status = DownloadStatus.STATUS_VERIFYING;
			break;
		case 6:
		default:
			status = DownloadStatus.STATUS_START;
			break;
		}
		return status;
	}
	
	@Override
	public String toString() {
		return "DownloadItem:" + "id=" + getUniqueId() + " status:" + status;
	}
	
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String filePath) {
		this.localPath = filePath;
	}
	public String getRemotePath() {
		return remotePath;
	}
	public void setRemotePath(String url) {
		this.remotePath = url;
	}
	public String getTempPath() {
		return tempPath;
	}
	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}
	public long getTotalLength() {
		return totalLength;
	}
	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}
	public long getDownloadedLength() {
		return downloadedLength;
	}
	public void setDownloadedLength(long downloadedLength) {
		this.downloadedLength = downloadedLength;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public DownloadStatus getStatus() {
		return status;
	}
	public void setStatus(DownloadStatus status) {
		this.status = status;
	}
	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Computed once and then cached, so the type and remote path must be set before the first
	 * call; later changes do not alter the id. The method is synchronized so that concurrent first
	 * calls store one value.
	 */
	@Override
	public synchronized long getUniqueId() {
		if(this.cachedId == -1) {
			long id = CommonUtil.generateKey(remotePath);
			//type放在高32位
			cachedId = ( (long)type) << 32 | id;
			MLog.i("path id","url:" + remotePath + " id:" + cachedId);
			return cachedId;
		} else {
			return cachedId;
		}
	
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel; cachedId is copied so the
		// id is not recomputed.
		dest.writeLong(cachedId);
		dest.writeLong(totalLength);
		dest.writeLong(downloadedLength);
		dest.writeInt(type);
		// Status travels as a Serializable enum, not as its integer code.
		dest.writeSerializable(status);
		dest.writeString(localPath);
		dest.writeString(remotePath);
		dest.writeString(tempPath);
		dest.writeString(md5);
	}
	
	public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {

		@Override
		public DownloadItem createFromParcel(Parcel source) {
			DownloadItem item = new DownloadItem();
			item.cachedId = source.readLong();
			item.totalLength = source.readLong();
			item.downloadedLength = source.readLong();
			item.type = source.readInt();
			item.status = (DownloadStatus) source.readSerializable();
			item.localPath = source.readString();
			item.remotePath = source.readString();
			item.tempPath = source.readString();
			item.md5 = source.readString();
			return item;
		}

		@Override
		public DownloadItem[] newArray(int size) {
			return new DownloadItem[size];
		}
	};
}
