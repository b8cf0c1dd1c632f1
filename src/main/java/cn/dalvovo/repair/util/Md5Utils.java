/*
 * Computes the SHA-1 of a string's UTF-8 bytes as 40 lowercase hex digits, two for each digest
 * byte.
 */
package cn.dalvovo.repair.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	/** SHA-1摘要，返回40位小写十六进制字符串（UTF-8编码） */
	public static String encryptToSHA(String info) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes negative bytes print as two digits; for example, -1
				// becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
