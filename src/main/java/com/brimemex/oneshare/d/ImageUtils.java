/*
 * Fetches, shrinks or stores images as files. downloadImage copies a URL's bytes into a temp file.
 * compressImage re-encodes a file at half size into the cache dir. saveBitmap writes a Bitmap
 * there as a PNG.
 */
package com.brimemex.oneshare.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Image files for sharing. Each call finishes, and calls back, before it returns.
 */
public class ImageUtils {

    public interface ImageCallback {
        void onSuccess(File file);

        void onFailure(Exception e);
    }

    public static void downloadImage(String url, ImageCallback callback) {
        try {
            // Any exception, from creating the file, opening the URL or reading it, goes to
            // onFailure. onSuccess runs only after both streams are closed, and an exception
            // thrown by onSuccess itself also lands in onFailure.
            File file = File.createTempFile("oneshare_", ".jpg");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            callback.onSuccess(file);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Writes a half-size JPEG copy of the image to the cache dir and returns its path.
     */
    public static String compressImage(Context context, String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves both width and height, so a 4000x3000 image decodes as
        // 2000x1500, a quarter of the pixels.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File file = new File(context.getCacheDir(), "oneshare_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 80 does not keep an alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getAbsolutePath();
    }

    public static void saveBitmap(Context context, Bitmap bitmap, ImageCallback callback) {
        File file = new File(context.getCacheDir(), "oneshare_" + System.nanoTime() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            callback.onFailure(e);
            // Returns here so that onSuccess is not also called after a failed write.
            return;
        }
        callback.onSuccess(file);
    }
}
