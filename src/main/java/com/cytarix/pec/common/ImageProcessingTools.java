/*
 * Streams a file through MD5 in 8 KB blocks and returns the digest as 32 lowercase hex digits, so
 * files with identical bytes get identical names.
 */
package com.cytarix.pec.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageProcessingTools {

	/**
	 * 文件内容的 MD5（32 位小写十六进制），用作图片文件名
	 */
	public static String getMD5Name(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				md.update(buf, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// Masking with 0xff turns the signed byte into 0–255, so %02x always writes two
				// digits: byte -1 becomes "ff" and byte 5 becomes "05".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} finally {
			in.close();
		}
	}
}
