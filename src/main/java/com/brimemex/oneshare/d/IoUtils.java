/*
 * Reads a stream into a string.
 */
package com.brimemex.oneshare.d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads 4 KB chunks until read returns -1. The bytes are decoded only at the end, so a
            // UTF-8 character split across two chunks stays intact.
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}
