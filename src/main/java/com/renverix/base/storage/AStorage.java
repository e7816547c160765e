/*
 * Stores objects as files named by their long id inside cacheDir. Subclasses provide the
 * conversion between an object and bytes. saveObject converts the object and writes the bytes.
 * readObject reads the whole file and converts it back.
 */
package com.renverix.base.storage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存储器
 * 
 * 
 */
public abstract class AStorage<T> {

	private String cacheDir;

	public AStorage(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * 保存object
	 * 
	 * @param cid
	 * @param t
	 * @return
	 */
	public boolean saveObject(long cid, T t) {
		byte[] data = convertFromObject(t);
		return doWriteData(cid, data);
	}

	/**
	 * 读取object,该方法可能引起线程阻塞，建议在非UIThread中使用
	 * 
	 * @param cid
	 * @return
	 */
	public T readObject(long cid) {
		// The path must match the one doWriteData builds, cacheDir + separator + cid. A missing
		// file yields null without calling convertFromData.
		File file = new File(cacheDir + File.separator + cid);
		byte[] data = null;
		T object = null;
		if (file.exists()) {
			data = readFileData(file);
			// When reading fails, readFileData returns null and convertFromData receives null, so
			// subclasses must handle that.
			object = convertFromData(data);
		}
		return object;
	}

	public abstract byte[] convertFromObject(T t);

	public abstract T convertFromData(byte[] data);

	private boolean doWriteData(long cid, byte[] data) {
		// A null conversion result writes nothing and returns false. A write error is printed and
		// also returns false, and the stream is closed in both cases.
		if (data != null) {
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(cacheDir + File.separator + cid), 8 * 1024);
				bos.write(data);
				bos.flush();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return false;
	}

	private byte[] readFileData(File readFile) {
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(readFile), 8 * 1024);
			// Reads in 4 KB chunks until read returns -1 and gathers them in a buffer that starts
			// at 16 KB and grows as needed.
			ByteArrayOutputStream bbos = new ByteArrayOutputStream(16 * 1024);
			byte[] cache = new byte[4 * 1024];
			int count = -1;
			while ((count = bis.read(cache)) != -1) {
				bbos.write(cache, 0, count);
			}
			return bbos.toByteArray();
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
		return null;
	}
}
