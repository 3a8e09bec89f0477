package com.brimemex.oneshare.d;

import android.util.Base64;

/**
 * The share config is shipped encrypted. This build decodes its Base64 layer only and holds no
 * decryption: decrypt fails, so ConfigParser's callers take their no-config path.
 */
public class CryptoUtils {

    public static byte[] decode(String content) {
        return Base64.decode(content, Base64.DEFAULT);
    }

    public static String decrypt(byte[] raw, String iv) {
        throw new UnsupportedOperationException("encrypted share config is not supported in this build");
    }
}
