package com.renverix.base.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtil {

	/**
	 * A key in [0, 2^32) that stays the same across runs, so callers can put a type or prefix in
	 * the high 32 bits. A null string gives 0.
	 */
	public static long generateKey(String s) {
		return s == null ? 0 : s.hashCode() & 0xFFFFFFFFL;
	}

	/**
	 * The file's MD5 as lowercase hex.
	 */
	public static String getFileMD5String(File f) throws IOException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		InputStream is = new BufferedInputStream(new FileInputStream(f));
		try {
			byte[] buffer = new byte[8 * 1024];
			int count;
			while ((count = is.read(buffer)) != -1) {
				md.update(buffer, 0, count);
			}
		} finally {
			is.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
