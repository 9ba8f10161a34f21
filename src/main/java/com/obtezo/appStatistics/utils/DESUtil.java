package com.obtezo.appStatistics.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the strategy request and answer. The key is the first 8 bytes given.
 */
public class DESUtil {
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		return getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return getCipher(Cipher.DECRYPT_MODE, key).doFinal(data);
	}

	private static Cipher getCipher(int mode, byte[] key) throws Exception {
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(key)));
		return cipher;
	}
}
