/*
 * Downloads one file over HTTP for a DownloadItem and turns the finished file into a result
 * through the subclass's parseFromFile. The task keeps only the item's id, and it reads the item
 * back from the DownloadManager at each step. executeTask first runs preHandleRequest, which
 * registers the task and reuses a local file that is already complete or passes verification.
 * Otherwise it sends the request, resuming with a Range header when bytes are already stored.
 * handleResponse streams the body into the temp file, verifies it and parses the local file.
 * pauseDownloading and cancelDownloading set volatile flags that the read loop checks after each
 * chunk.
 */
package com.renverix.base.http.download;

import android.app.Application;

import com.renverix.base.http.AHttpTask;
import com.renverix.base.task.ActionException;
import com.renverix.base.task.ITaskExecuteMonitor;
import com.renverix.base.util.BaseConstants;
import com.renverix.base.util.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 下载任务<br>
 * 本任务负责所有与后台加载相关的动作，包括更新加载元数据，后台下载时更新下载进度，异常事件中处理通知等
 */
public abstract class ADownloadTask<T> extends AHttpTask<T> {
	//设置下载任务池标识为DOWNLOAD
	@Override
	public BaseConstants.TaskPoolMark getPoolMark() {
		return BaseConstants.TaskPoolMark.DOWNLOAD;
	}
	//下载条目的编码
	protected long downloadInfoId;
	/**
	 * Holds the item state; every method reads the item through it by downloadInfoId.
	 */
	private DownloadManager manager;
	/**
	 * Only the id is kept from info, so later changes to that object are seen only through what
	 * the manager returns for the id.
	 */
	public ADownloadTask(DownloadManager manager, DownloadItem info) {
		super(manager.getApplicationContext());
		this.manager = manager;
		this.downloadInfoId = info.getUniqueId();
		this.manager.synchronizeWithCache(info);
		
	}

	/**
	 * The task id is the item id, which is built from type and remote path, so two tasks for the
	 * same url and type get the same id.
	 */
	@Override
	public long generateUniqueId() {
		//读取下载条目编码
		return downloadInfoId;
	}

	/**
	 * 是否需要进度回调
	 * @return
	 */
	protected boolean isNeedProgress(){
		// Subclasses return true to get progress callbacks, at most one every 500 ms, from
		// handleDownloadData.
		return false;
	}
	
	/**
	 * Tasks are equal when their ids match, so duplicate downloads of one item compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof ADownloadTask) {
			ADownloadTask task = (ADownloadTask) o;
			return (task.generateUniqueId() == this.downloadInfoId);
		} else {
			return false;
		}

	}

	@Override
	protected String getRequestUrl() {
		// Returns null when the manager no longer has the item.
		DownloadItem item = manager.readDownloadInfo(downloadInfoId);
		if (item != null) {
			return item.getRemotePath();
		} else {
			return null;
		}
	}

	/**
	 * Returns non-null only when the local file exists and is either COMPLETE or passes
	 * verification, and parseFromFile gives a value. In every other case it returns null, and
	 * executeTask then downloads the file.
	 */
	@Override
	protected T preHandleRequest(Application context) {
		T result = null;
		//将该任务加入到正在运行的任务列表（通过调用DownloadManager的registerRunningTask方法）
		manager.registerRunningTask(this);
		//从DownloadManager获取DownloadItem对象
		DownloadItem item = manager.readDownloadInfo(downloadInfoId);
		if (item != null) {
			MLog.i("item status:" + item.getStatus());
			// Only the final local path is checked here; the temp file is handled in
			// handleResponse.
			File localFile = new File(item.getLocalPath());
			if (localFile.exists()) {
				if (item.getStatus() == DownloadItem.DownloadStatus.STATUS_COMPLETE) {
					result = parseFromFile(localFile);
				} else if (item.getStatus() == DownloadItem.DownloadStatus.STATUS_VERIFYING) {
					//如果下载完成了，但是校验中
					//开启校验
					FileVeryfier ver = new FileVeryfier();
					boolean pass = ver.verify(item);
					MLog.i("校验:" + pass);
					if (pass) {
						//校验成功了
						item.setStatus(DownloadItem.DownloadStatus.STATUS_COMPLETE);
						//执行解析文件的方法
						result = parseFromFile(localFile);
					} else {
						//校验文件失败
						item.setStatus(DownloadItem.DownloadStatus.STATUS_UNMATCH);
						// Verification failed, so nothing is parsed and the result stays null.
						item.setStatus(DownloadItem.DownloadStatus.STATUS_START);
						
					}
				} else {
					//如果 未下载完成，还按开始删除老的文件，状态改为START
					localFile.delete();
					item.setDownloadedLength(0);
					item.setStatus(DownloadItem.DownloadStatus.STATUS_START);
				}
				//上面表示是本地文件存在的情况，存在就更新
				//通过DownloadManager更新条目
				manager.updateDownloadInfo(item);
			}
		}
		return result;
	}

	/**
	 * 解析
	 * @param file
	 * @return
	 */
	protected abstract T parseFromFile(File file);
	
	@Override
	protected void initHttpParam(Application context, HttpUriRequest req) {
		DownloadItem item = manager.readDownloadInfo(downloadInfoId);
		if(item!=null){
			if (item.getDownloadedLength() > 0){
				// The range comes from the stored item, for example downloaded 18 and total 155125
				// give "bytes=18-155125"; a length of 0 sends no header, so the server returns the
				// whole file.
				req.addHeader("RANGE", "bytes=" + item.getDownloadedLength() + "-"  +item.getTotalLength());
			}
		} 
	}
	/**
	 * Status is set to DOWNLOADING before the request is sent. An IOException marks the item FAIL
	 * only from START or DOWNLOADING, so a PAUSE or CANCEL set by another thread is kept. The
	 * connection is closed on every path.
	 */
	@Override
	public T executeTask(Application context,ITaskExecuteMonitor monitor)throws ActionException {
		T result = preHandleRequest(context);
		if(result!=null){
			return result;
		} else {
			DownloadItem item = manager.readDownloadInfo(downloadInfoId);
			if(item == null ){
				return null;
			} else {
				//设置状态为正在下载
				 item.setStatus(DownloadItem.DownloadStatus.STATUS_DOWNLOADING);
				 try {
					HttpResponse response = getResponse(context);
					result = handleResponse(context, response, monitor);
				} catch (IOException e) {
					//判断下载的状态如果是准备中，或者是正在下载，则下载失败
					if ( item.getStatus() == DownloadItem.DownloadStatus.STATUS_START
							|| item.getStatus() == DownloadItem.DownloadStatus.STATUS_DOWNLOADING) {
						item.setStatus(DownloadItem.DownloadStatus.STATUS_FAIL);
					}
					throw new ActionException(e);
				} finally {
					closeConnection();
				}
			}
		}
		return result;
	} 
	
	/**
	 * 执行下载<br>
	 * 将回应内容以追加方式写入临时文件，并按需回调下载进度
	 * 
	 * @param response
	 * @param item
	 * @param monitor
	 * @return 文件总长度与按Content-Length推算的长度之差
	 * @throws ActionException
	 */
	protected long handleDownloadData(HttpResponse response, DownloadItem item, ITaskExecuteMonitor monitor) throws ActionException {
		//检查请求的合法性
		int code = response.getStatusLine().getStatusCode();
		// Only 200 and 206 are accepted; any other code stores FAIL and ends the download.
		if(code != HttpStatus.SC_OK && code != HttpStatus.SC_PARTIAL_CONTENT) {
			item.setStatus(DownloadItem.DownloadStatus.STATUS_FAIL);
			manager.updateDownloadInfo(item);
			throw new ActionException("not valid download source");
		}
		// Stays -2 when Content-Length is missing or not positive.
		long result = -2;
		//下载任务已下载的长度；200 回应带整个文件，从头写起
		long partdownloadlen = code == HttpStatus.SC_OK ? 0 : item.getDownloadedLength();
		long total = partdownloadlen;
		//文件总长度
		long fileTotal;
		try {
			//http请求回应中得到内容
			HttpEntity entity = response.getEntity();
			//得到回应中返回的文件长度
			Header contentLength = response.getFirstHeader("Content-Length");
			if (contentLength != null) {
				String totalLength = contentLength.getValue();
				long len = Long.valueOf(totalLength);
				if(len > 0){
					// Expected full size: bytes already stored plus the bytes in this body.
					result = len + total;
				}
			}
			//Content-Range包含文件长度，例如 Content-Range: bytes 18-155124/155125
			contentLength = response.getFirstHeader("Content-Range");
			if(contentLength != null){
				// Takes the text after "/", for example 155125 from "bytes 18-155124/155125".
				String size = contentLength.getValue().split("/")[1];
				//设置文件大小的长度
				fileTotal = Long.valueOf(size);
			} else {
				// With no Content-Range the expected size from Content-Length is used, and with
				// neither header fileTotal is -2.
				fileTotal = result;
			}
			item.setTotalLength(fileTotal);
			//从回应内容获取输入流
			BufferedInputStream bis = new BufferedInputStream(entity.getContent());
			byte[] buffer = new byte[8192];
			/* Read bytes to the buffer until there is nothing more to read(-1). */
			int readCount = 0;
			File f = new File(item.getTempPath());
			if(!f.exists()){
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
			
			/*断点续传(206)，以追加方式写入下载临时文件*/
			//文件输出流
			fbos = new BufferedOutputStream(new FileOutputStream(f,code == HttpStatus.SC_PARTIAL_CONTENT));
			long currentTime = 0;
			while ((readCount = (bis.read(buffer, 0, buffer.length))) != -1) {
				// The flags are checked once per chunk, so a pause or cancel takes effect after
				// the current read; the thrown exception goes to the catch below.
				if(isCancel || isStop){
					//如果任务被取消或者停止了
					throw new IllegalStateException("download task be stop.");
				} else {
					fbos.write(buffer, 0, readCount);
					//设置下载了的长度
					total += readCount;
					item.setDownloadedLength(total);
					//如果可以回调，隔500ms回调一次
					if(monitor != null && isNeedProgress()) {
						long curr = System.currentTimeMillis();
						//这里设置每0.5秒回调才一次
						if(curr > currentTime){
							currentTime = curr + 500;
							//更新当前的下载进度
							monitor.notifyProgressChanged(total, fileTotal, item);
						}
					}
				}	
			}
			//最后通知下完成
			monitor.notifyProgressChanged(total, fileTotal, item);
			// Example: 18 bytes stored, Content-Length 155107 and Content-Range total 155125 give
			// result 155125, so the method returns 0.
			return fileTotal - result;
		} catch (Exception e) {
			e.printStackTrace();
			//增加长度的比较，如果true则表示下载文件完成
			if(item.getTotalLength() == item.getDownloadedLength()){
				item.setStatus(DownloadItem.DownloadStatus.STATUS_COMPLETE);
				return 0;
			} else {
				//任务还是正常的话
				if ( item.getStatus() == DownloadItem.DownloadStatus.STATUS_START
						|| item.getStatus() == DownloadItem.DownloadStatus.STATUS_DOWNLOADING) {
					// PAUSE, CANCEL and other statuses are left as they are.
					item.setStatus(DownloadItem.DownloadStatus.STATUS_FAIL);
				}
			}
			//更新当前下载条目的信息，到本地数据库
			manager.updateDownloadInfo(item);
			throw new ActionException(e);
		} finally {
			// Closes the file stream and the connection on success and on failure.
			closeResource();
		}
	}

	/**
	 * 是否已取消
	 */
	private volatile boolean isCancel;
	/**
	 * 是否暂停
	 */
	private volatile boolean isStop;
	/**
	 * 文件输出流
	 */
	private BufferedOutputStream fbos;
	
	/**
	 * 暂停下载任务
	 */
	public void pauseDownloading() {
		DownloadItem item = manager.readDownloadInfo(downloadInfoId);
		if(item != null){
			item.setStatus(DownloadItem.DownloadStatus.STATUS_PAUSE);
		}
		isStop = true;
	}
	
	/**
	 * 取消下载
	 */
	public void cancelDownloading() {
		//取消下载的时候，把DownloadItem的状态置为CANCEL
		DownloadItem item = manager.readDownloadInfo(downloadInfoId);
		if(item != null ){
			item.setStatus(DownloadItem.DownloadStatus.STATUS_CANCEL);
		}
		isCancel = true;
	}
	
	
	@Override
	public void onCancelled() {
		closeResource();
	}
	
	/**
	 * A failure while closing the stream is ignored, so closeConnection still runs.
	 */
	private void closeResource() {
		if(fbos != null){
			try {
				fbos.close();
			} catch (IOException e) {
				
			}
		}
		closeConnection();
	}
	/**
	 * Makes sure the temp file exists and can be read and written, then takes its size as the
	 * resume point before downloading. After the download, failed verification stores UNMATCH,
	 * deletes the temp file and throws. A passing file is stored as COMPLETE and the local path is
	 * parsed.
	 */
	@Override
	protected T handleResponse(Application context, HttpResponse response,ITaskExecuteMonitor monitor) throws ActionException {
		T result = null;
		DownloadItem item = manager.readDownloadInfo(downloadInfoId);
		
		if(item == null){
			return null;
		} else {
			File tempFile = new File(item.getTempPath());
			if(!tempFile.exists()){
				tempFile.getParentFile().mkdirs();
				try {
					tempFile.createNewFile();
				} catch (IOException e) {
					MLog.e("MLog:Download","download temp file create error",e);
					throw new ActionException(e);
				} 
			}
			if (!tempFile.canWrite() || !tempFile.canRead()) {
				throw new ActionException("download temp file not allow to write");
			}
			// The temp file size, not the stored value, decides how many bytes count as already
			// downloaded.
			long len = tempFile.length() ;
			item.setDownloadedLength(len);
			handleDownloadData(response, item, monitor);
			//下载文件校验
			FileVeryfier ver = new FileVeryfier();
			boolean pass = ver.verify(item);
			MLog.i("校验:" + pass);
			if (!pass) {
				//校验文件失败时
				item.setStatus(DownloadItem.DownloadStatus.STATUS_UNMATCH);
				manager.updateDownloadInfo(item);
				if (tempFile.exists()) {
					tempFile.delete();
				}
				throw new ActionException("file verify fail");
			} else {
				//校验通过时，标记下载完成
				item.setStatus(DownloadItem.DownloadStatus.STATUS_COMPLETE);
				File localFile = new File(item.getLocalPath());
				manager.updateDownloadInfo(item);
				result = parseFromFile(localFile);
			}
			return result;
		}
	}
	
}
