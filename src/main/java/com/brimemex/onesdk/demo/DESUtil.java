/*
 * Builds a gift signature by DES-encrypting a pipe-joined string and Base64-encoding the result on
 * one line. The key is a static field that setKey must fill first.
 */
package com.brimemex.onesdk.demo;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

//直播送礼签名: DES of "gameId|uuid|giftType|giftNum" with the key "live.sign.key" of the settings
public class DESUtil {
	/**
	 * Shared by every caller and null until setKey runs.
	 */
	private static String sKey = null;

	public static void setKey(String key) {
		sKey = key;
	}

	public static String getSign(String gameId, String uuid, String giftType, String giftNum) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(sKey.getBytes("UTF-8"))));
			byte[] sign = cipher.doFinal((gameId + "|" + uuid + "|" + giftType + "|" + giftNum).getBytes("UTF-8"));
			return Base64.encodeToString(sign, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure ends here with an empty string, including a key never set or one shorter
			// than the eight bytes DESKeySpec needs.
			return "";
		}
	}
}
