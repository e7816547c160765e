package com.zenviren.fjtraval.util;

import java.security.MessageDigest;

public class StrMd5Util {

	/** The MD5 of the string's UTF-8 bytes, lowercase hex. */
	public static String getMd5Str(String s) throws Exception {
		return DES.toHexString(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
	}
}
