/*
 * Stores each byte-array value as a file in cacheDir named by its decimal id. At init it rebuilds
 * the bookkeeping from the files already there, so entries survive restarts.
 */
package com.renverix.base.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public abstract class LocCache extends ACache<byte[]> {
	
	private String cacheDir;

	public LocCache(String cacheMark,ICacheDataMonitor<byte[]> monitor,String cacheDir) {
		super(cacheMark,monitor);
		this.cacheDir = cacheDir;
	}

	@Override
	protected void doInitCacheData() {
		File cacheFile = new File(cacheDir);
		if(!cacheFile.exists()){
			cacheFile.mkdirs();
		}
	}

	@Override
	protected void doInitCacheInfo(Map<Long, CInfoWraper> wraperInfoList) {
		
		File[] cacheFiles = new File(cacheDir).listFiles();
		
		if(cacheFiles!=null){
			for(File file : cacheFiles){
				// Every file there must be named by a decimal long; any other name throws out of
				// initCache, leaving it uninitialised.
				long cid = Long.parseLong(file.getName());
				// With lastModified as create time, expiry counts from the file's last write.
				CInfoWraper cInfoWraper = new CInfoWraper(cid, file.lastModified());
				wraperInfoList.put(cid, cInfoWraper);
			}
		}
	}

	@Override
	protected byte[] doDeleteData(CInfoWraper cInfoWraper) {
		File cacheFile = new File(cacheDir+File.separator+cInfoWraper.getCid());
		cacheFile.delete();
		// Returns null, so the monitor is told of each deletion with null.
		return null;
	}

	@Override
	protected byte[] doReadData(long cid) {
		File file = new File(cacheDir+File.separator+cid);
		return file.exists()?readFileData(file):null;
	}

	@Override
	public boolean doWriteData(long cid, byte[] b) {
		if (b != null) {
			BufferedOutputStream bos = null;
			try {
				File file = new File(cacheDir+File.separator+cid);
				if(!file.exists()){
					file.createNewFile();
				}
				// FileOutputStream truncates an existing file, so rewriting an id replaces its
				// bytes; a false return keeps ACache from recording the id.
				bos = new BufferedOutputStream(new FileOutputStream(file), 8 * 1024);
				bos.write(b);
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
					}
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isDataExist(long cid) {
		// Checks only the bookkeeping, so preferReleaseSource drops entries for age alone.
		return wraperInfoMap.containsKey(cid);
	}
	
	private byte[] readFileData(File file) {
		byte[] data = null;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file), 8 * 1024);
			ByteArrayOutputStream bbos = new ByteArrayOutputStream(16 * 1024);
			byte[] c = new byte[4 * 1024];
			while (true) {
				int n = bis.read(c);
				// data is set only at end of file, so a read error returns null and ACache then
				// deletes the entry.
				if (n == -1) {
					data = bbos.toByteArray();
					break;
				}
				bbos.write(c, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
		return data;
	}
}
