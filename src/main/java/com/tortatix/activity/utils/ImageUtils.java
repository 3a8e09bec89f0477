/*
 * Turns images from content URIs, file paths or base64 strings into center-clipped, size-capped
 * JPEG bytes, which are returned as base64 or written to a new file. The public pipelines decode a
 * Bitmap, pass it to clipAndCompress, and, for file output, hand the bytes to saveBytesToFile,
 * which gets its file from createImageFile. How a file is decoded depends on isScopedStorage:
 * under scoped storage, files are found in the app's external pictures directory or reached
 * through MediaStore content URIs. clipAndCompress recycles the bitmap it encodes, so callers must
 * not draw it afterwards.
 */
package com.tortatix.activity.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * 根据两组值域解得该图片可接受的缩放比例
     *
     * @param options   BitmapFactory.Options可获取图片宽高
     * @param reqWidth  需要的图片宽
     * @param reqHeight 需要的图片高
     * @return 该图片可接受的缩放比例
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 保存图片原宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Example: 4000x3000 with a 1000x1000 target gives ratios 4 and 3, so 3 is used. Taking
        // the smaller ratio keeps both sides at or above the target. Without a positive target
        // size (no clip) the image is not sampled.
        int inSampleSize = 1;

        // Sampling is raised only when at least one side exceeds its target. Because Math.round is
        // used, a side below its target can round to 0 (3000x400 against 1000x1000 gives 3 and 0),
        // and BitmapFactory treats any value of 1 or less as no sampling.
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // 选择宽和高中最小的比率作为inSampleSize的值，以保证最终图片的宽和高
            // 一定大于等于目标控件的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 通过uri加载bitmap
     *
     * @param context API内容提供者
     * @param uri     图片的uri地址
     * @return bitmap
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        Bitmap image = null;
        try {
            Logger.info(Const.LOG_TAG, "getBitmapFromUri uri=" + uri);
            Logger.info(Const.LOG_TAG, "getBitmapFromUri path=" + UriPathResolver.getPath(context, uri));
            // The descriptor is opened read-only and is closed by try-with-resources after a
            // full-size decode. Any exception, including one caused by a missing file or a null
            // descriptor, is printed and leaves the result null.
            try (ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r")) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 先对图片进行压缩，根据期望的压缩比率加载bitmap
     *
     * @param context         上下文
     * @param filePath        图片的路径
     * @param reqWidth        期望的图片宽
     * @param reqHeight       期望的图片高
     * @param useScopedStorage 图片是否在应用的外部图片目录中（按路径直接解码）
     * @return bitmap
     */
    private static Bitmap decodeSampledBitmap(Context context, String filePath, int reqWidth,
                                              int reqHeight, boolean useScopedStorage) {
        // 第一次解析将inJustDecodeBounds设置为true，可以仅解析图片的宽高信息到options，而不解析图片
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass returns no bitmap; only options.outWidth and outHeight are filled, and
        // calculateInSampleSize reads them next.
        BitmapFactory.decodeFile(filePath, options);

        // 显示计算出当前图片的压缩比率
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 恢复为完整解码模式
        options.inJustDecodeBounds = false;
        // Under scoped storage a file of the app's pictures directory is decoded by its path with
        // the computed options; any other file is read through its media content URI, unsampled.
        return isScopedStorage() ?
                (useScopedStorage ? BitmapFactory.decodeFile(filePath, options) : decodeBitmapFromUri(context, getImageContentUri(context, filePath)))
                : BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Looks only at the direct children of the app's external files directory for dirType and
     * decodes the file whose absolute path equals targetPath, at full size. It yields null when
     * targetPath is empty, the directory is missing, no file matches or an exception is caught.
     */
    public static Bitmap findImageInDir(Context context, String dirType, String targetPath) {
        Bitmap bitmap = null;
        try {
            if (TextUtils.isEmpty(targetPath)) {
                return null;
            }
            File dir = context.getExternalFilesDir(dirType);
            if (dir == null || !dir.exists() || !dir.isDirectory()) {
                return null;
            }
            File[] files = dir.listFiles();
            if (files == null) {
                return null;
            }
            for (File file : files) {
                String filePath = file.getAbsolutePath();
                if (file.isFile() && targetPath.equals(filePath)) {
                    Logger.info(Const.LOG_TAG, "querySignImageBox path=" + filePath);
                    return BitmapFactory.decodeFile(file.getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 将bitmap按照图片需求居中裁剪
     *
     * @param source       待裁剪的原图
     * @param bitmapwidth  裁剪后图片的宽
     * @param bitmapHeight 裁剪后图片的高
     * @return 裁剪后的图片
     */
    private static Bitmap clipCenter(Bitmap source, int bitmapwidth, int bitmapHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Logger.debug("original scale is %dx%d, bitmap scale is %dx%d.",
                width, height, bitmapwidth, bitmapHeight);
        // Cropping happens only when both sides exceed the target. For example, a 1200x800 source
        // cut to 600x600 starts at (300, 100). Otherwise the source comes back as is, so the
        // result can be smaller than requested.
        if (width > bitmapwidth && height > bitmapHeight) {
            source = Bitmap.createBitmap(source, (width - bitmapwidth) / 2,
                    (height - bitmapHeight) / 2, bitmapwidth, bitmapHeight);
        } else {
            Logger.warning("don't need clip, original scale is %dx%d, bitmap scale is %dx%d.",
                    width, height, bitmapwidth, bitmapHeight);
        }
        return source;
    }

    public static Uri getImageContentUri(Context context, String imagePath) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath}, null);
        Uri contentUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            Logger.info(Const.LOG_TAG, "getImageContentUri id=" + id);
            contentUri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // 如果图片不在手机的共享图片数据库，就先把它插入。
            if (new File(imagePath).exists()) {
                // The new row records the path and a JPEG mime type, and the URI returned by
                // insert is used. When the file does not exist either, contentUri stays null.
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, imagePath);
                contentValues.put("mime_type", "image/jpg");
                contentUri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
        }
        // The cursor is closed after either branch, including after the insert.
        if (cursor != null) {
            cursor.close();
        }
        return contentUri;
    }

    /**
     * 创建图片保存文件
     *
     * @param context 上下文
     * @return 创建图片保存文件
     */
    public static File createImageFile(Context context) {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp has one-second resolution; createTempFile adds a unique random part, so
        // two calls in the same second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir;
        // With external storage mounted, the app-specific external Pictures directory is used;
        // otherwise the internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            storageDir = context.getFilesDir();
        }
        Logger.debug("storageDir = " + (storageDir != null ? storageDir.getAbsolutePath() : "null"));
        File image = null;
        try {
            // getExternalFilesDir can return null; the shared public Pictures directory is used
            // instead and is not created here.
            if (storageDir == null) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            } else if (!storageDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                storageDir.mkdirs();
            }

            // An IOException is printed and null is returned; both callers in this class check for
            // null.
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * 将base64转为图片，并按照指定尺寸和质量保存到指定路径,
     *
     * @param context   上下文
     * @param base64Str base64图片
     * @param destWidth 剪裁的图片宽，宽高均大于0时才进行居中剪裁
     * @param destHigh  剪裁的图片高，宽高均大于0时才进行居中剪裁
     * @param maxByte   最大字节大小，单位KB，若设为小于0的数，则不对图片大小进行判断
     * @return 图片文件
     */
    public static File base64ToImageFile(Context context, String base64Str, int destWidth,
                                         int destHigh, int maxByte) {
        // The base64 payload is first written unchanged to a file of its own and then decoded from
        // that path, so the raw image exists on disk until that file is deleted below.
        File fileFromBase64 = base64ToFile(context, base64Str);
        Logger.debug("base64ToImg: " + fileFromBase64);
        String imgPath = fileFromBase64 == null ? null : fileFromBase64.getAbsolutePath();
        if (TextUtils.isEmpty(imgPath)) {
            Logger.error("imgPath is null!!!");
            return null;
        }
        Bitmap bitmap;
        try {
            // Under scoped storage, the decode succeeds only if the file sits directly in the
            // app's external Pictures directory, which is where createImageFile puts it when
            // storage is mounted. Otherwise the bitmap is null, and clipAndCompress makes the
            // method return null.
            bitmap = isScopedStorage() ? findImageInDir(context, Environment.DIRECTORY_PICTURES, imgPath)
                    : BitmapFactory.decodeFile(imgPath);
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError the image is decoded again through decodeSampledBitmap,
            // sampled down to the clip size when one is given.
            Logger.debug("ActivitySDK", "OutOfMemoryError=" + e.getMessage());
            // Passing true makes decodeSampledBitmap read by path with the sample size applied
            // even under scoped storage.
            bitmap = decodeSampledBitmap(context, imgPath, destWidth, destHigh, true);
            if (bitmap != null) {
                Logger.debug("Activity", "After sample clip:  width=" + bitmap.getWidth() + " Height=" + bitmap.getHeight() + " Size=" + bitmap.getByteCount() + " path=" + imgPath);
            }
        }

        byte[] bytes = clipAndCompress(bitmap, destWidth, destHigh, maxByte);
        File cacheFile = null;
        if (bytes != null) {
            cacheFile = saveBytesToFile(context, bytes);
            // The raw payload file is removed once processed bytes exist; the returned file is a
            // second one, written by saveBytesToFile.
            Logger.debug("delete = " + fileFromBase64.delete());
        }
        return cacheFile;
    }

    /**
     * Writes the bytes to a new file from createImageFile. A write error is printed and the file
     * is still returned. The result is null only for a null context or when no file could be
     * created.
     */
    private static File saveBytesToFile(Context context, byte[] bytes) {
        File cacheFile = null;
        if (context == null) {
            Logger.error("context is null, can't create temp picture");
            return cacheFile;
        }
        context = context.getApplicationContext();
        cacheFile = ImageUtils.createImageFile(context);
        if (cacheFile == null) {
            return null;
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(cacheFile);
            outputStream.write(bytes);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cacheFile;
    }

    /**
     * 将uri地址转为base64字符串
     *
     * @param context   上下文
     * @param srcUri    图片uri
     * @param destWidth 剪裁的图片宽，如前端要求宽高为75*75，此处destWidth填75
     *                  若不需剪裁，则destWidth填0即可
     * @param destHigh  剪裁的图片高，如前端要求宽高为75*75，此处destHigh填75
     *                  若不需剪裁，则destHigh填0即可
     * @param maxSize   图片压缩后的大小上限，单位KB，如前端要求图片大小不超过10K，
     *                  此处maxSize填10即可
     * @return base64字符串
     */
    public static String uriToBase64(Context context, Uri srcUri, int destWidth, int destHigh, int maxSize) {
        Bitmap bitmap = decodeBitmapFromUri(context, srcUri);
        byte[] bytes = clipAndCompress(bitmap, destWidth, destHigh, maxSize);
        if (bytes != null) {
            // NO_WRAP produces a single line with no line breaks. An empty string, not null,
            // signals that decoding or compression failed.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        return "";
    }

    /**
     * 当android版本不低于Build.VERSION_CODES.Q时需要重点检测的方法
     *
     * @return 是否处于分区存储模式
     */

    public static boolean isScopedStorage() {
        // True from Android 10 on unless the app runs with legacy external storage;
        // decodeSampledBitmap and base64ToImageFile choose their decode path by it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    private static byte[] clipAndCompress(Bitmap resourceBitmap, int destWidth, int destHigh, int maxSize) {
        if (resourceBitmap == null) {
            Logger.error("clipAndCompress bitmap null!");
            return null;
        }
        Logger.debug("clip: %dx%d, size: %d, path: %s",
                destWidth, destHigh, maxSize, resourceBitmap.toString());
        // 居中剪裁
        if (destWidth > 0 && destHigh > 0) {
            // clipCenter returns the same bitmap when it is not larger than the target on both
            // sides.
            resourceBitmap = clipCenter(resourceBitmap, destWidth, destHigh);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] bytes = null;
        if (resourceBitmap != null) {
            // The first encode uses quality 100; without a positive maxSize, this is the final
            // result.
            resourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bytes = bos.toByteArray();
        }
        Logger.info("length = " + (bytes != null ? bytes.length : "null"));
        if (bytes != null) {
            int quality = 100;
            int step = 1;
            int maxBytes = -1;
            if (maxSize > 0) {
                // maxSize is given in KB, and shifting left by 10 multiplies by 1024, so 10
                // becomes 10,240 bytes.
                maxBytes = maxSize << 10;
            }
            // Passes stop when the bytes fit or quality is no longer positive, so under a very
            // tight limit the last encode may still exceed maxBytes.
            while (maxBytes > 0 && bytes.length > maxBytes && quality > 0) {
                quality -= step;
                bos = new ByteArrayOutputStream();
                // A step larger than the remaining quality drives it negative; the clamp then
                // passes 0 to compress, and the loop condition ends the passes.
                resourceBitmap.compress(Bitmap.CompressFormat.JPEG,
                        quality > 0 ? quality : 0, bos);
                bytes = bos.toByteArray();
                Logger.info("maxSize is %d, quality is %d, step is %d, bytes.length is %d",
                        maxBytes, quality, step, bytes.length);
                // 图片大小超过上限的2倍以上时，以超出的倍数作为步长加快压缩；
                // 否则逐步减小步长（最小保持为2以内的当前值）
                int ratio = bytes.length / maxBytes;
                // Example with a 10,240-byte limit: if the quality-99 encode is still 49,000
                // bytes, the ratio 4 becomes the step, giving quality 95 next. Once the size is
                // within roughly twice the limit, the step drops by 1 per pass until it reaches 2.
                if (ratio > 2) {
                    step = ratio;
                } else if (step > 2) {
                    step--;
                }
            }
            // 释放资源
            if (!resourceBitmap.isRecycled()) {
                // The encoded bitmap is the one recycled here: the clipped copy when clipping
                // happened, otherwise the caller's bitmap.
                resourceBitmap.recycle();
            }

            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * 将uri地址转为图片，并按照指定尺寸和质量保存到指定路径,
     *
     * @param context   上下文
     * @param srcUri    图片uri
     * @param destWidth 剪裁的图片宽，宽高均大于0时才进行居中剪裁
     * @param destHigh  剪裁的图片高，宽高均大于0时才进行居中剪裁
     * @param maxSize   最大字节大小，单位KB，若设为小于0的数，则不对图片大小进行判断
     * @return 返回图片文件
     */
    public static File uriToImageFile(Context context, Uri srcUri,
                                      int destWidth, int destHigh, int maxSize) {
        // srcUri must be non-null, because toString is called before any other check.
        if (TextUtils.isEmpty(srcUri.toString())) {
            Logger.error("imgPath is null!!!");
            return null;
        }

        File cacheFile = null;
        Bitmap bitmap = decodeBitmapFromUri(context, srcUri);
        byte[] bytes = clipAndCompress(bitmap, destWidth, destHigh, maxSize);
        if (bytes != null) {
            cacheFile = saveBytesToFile(context, bytes);
        }
        return cacheFile;
    }

    /**
     * 将图片的base64字符串转为文件
     *
     * @param context   上下文
     * @param base64Str base64字符串
     * @return 图片文件
     */
    private static File base64ToFile(Context context, String base64Str) {
        File pictureFile = ImageUtils.createImageFile(context);
        if (pictureFile == null) {
            return null;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(pictureFile);
            // Base64.decode throws IllegalArgumentException on malformed input; that exception is
            // not one of the catches below, so it reaches the caller after finally closes the
            // stream.
            outputStream.write(Base64.decode(base64Str, Base64.NO_WRAP));
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After a write error, the file is still returned, and base64ToImageFile then decodes
        // whatever bytes it holds.
        return pictureFile;
    }
}
