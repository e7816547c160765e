package com.zenviren.fjtraval.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES as the account servlet expects it: DES/ECB/PKCS5Padding, the key being the first 8 bytes of
 * the UTF-8 key string, the data UTF-8.
 */
public class DES {

	public static byte[] encrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher.doFinal(data.getBytes("UTF-8"));
	}

	/** Lowercase hex. */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
