/*
 * Copies the whole stream into memory in 4096-byte chunks before decoding it. The finally block
 * closes the stream on success and on failure, so callers must not reuse it afterwards.
 */
package com.tortatix.push.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

    /**
     * 读取全部内容为 UTF-8 字符串，并关闭流
     */
    public static String readString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}
