/*
 * Launches photo or video capture, or a gallery pick, through the host activity, saves the result
 * under a caller-given directory, and reports back through mContext.UnitySendMessage. TakePicture
 * and TakeVideo store the request's settings in fields and start an activity with a request code.
 * The host must forward onActivityResult and onRequestPermissionsResult here, and both read those
 * same fields. Each new request overwrites them, so one request is in flight at a time. A picture
 * is decoded, downscaled to about maxsize pixels and rewritten as JPEG. A picked video is copied
 * and gets a 256-pixel PNG thumbnail beside it.
 */
package com.brimemex.onesdk.demo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhoneCamera
{
    /**
     * Request codes handed to startActivityForResult and matched one by one in onActivityResult,
     * so each must stay distinct.
     */
    static final int CodeTakePicture = 10101;
    static final int CodeTakeIcon = 10102;
    static final int CodeClipPicture = 10103;
    static final int CodeTakeVideo = 10104;
    static final int CodeCameraPermission = 10105;

    /**
     * Values for currentState, which tells onRequestPermissionsResult which launcher was
     * interrupted. It is -1 until the first request.
     */
    static final int takePhotoState =  1;
    static final int  getVideoState = 2;


    private int currentState = -1;

    /**
     * Request state written by TakePicture or TakeVideo and read back in the result callbacks,
     * since it must survive the round trip through the other activity.
     */
    private boolean bcapture;
    private String  dir;
    private String  filename;
    private int     iconscale;
    private int     maxsize;
    private String  func;
    private String  target;
    private int     requestcode;
    /**
     * path is the final output file and pathtemp is the file the camera app writes into before
     * PostProcessImage rewrites it to path.
     */
    private String  path ;
    private Uri     uri;
    private String  pathtemp;
    private Uri 	uritemp;
    /**
     * Kept so a launch paused for the camera permission can be started later from
     * onRequestPermissionsResult.
     */
    private Intent  intent;
    private String  logfunc;
    private MainActivity mContext = null;

    public PhoneCamera(MainActivity activity)
    {
        mContext = activity;
    }


    private void print(String msg)
    {
        mContext.LogPhone(msg);
    }



    public void TakePicture(String _dir,String _name,boolean _bcapture,int _iconscale,int _maxsize,String _func,String _target,String _logfunc)
    {
        this.dir = _dir;
        this.filename = _name;
        this.bcapture = _bcapture;
        this.iconscale = _iconscale;
        this.maxsize = _maxsize;
        this.func = _func;
        this.target = _target;
        this.logfunc = _logfunc;

        currentState = takePhotoState;

        print( "进入TakePicture");
        // dir is concatenated with no separator, so it must end with one. For example, dir "/a/"
        // and name "p" give "/a/p_temp.jpg" and "/a/p.jpg".
        pathtemp = this.dir + this.filename+"_temp"+".jpg";
        path = this.dir + this.filename+".jpg";

        uritemp = Uri.parse("file://" + pathtemp);
        uri = Uri.parse("file://" + path);

        print(uritemp.toString());
        print(uri.toString());


        // iconscale only selects the request code; both codes are processed the same way in
        // onActivityResult.
        requestcode = iconscale>0?CodeTakeIcon:CodeTakePicture;
        if(bcapture)
        {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (mContext.getApplicationInfo().targetSdkVersion >= 24 && Build.VERSION.SDK_INT >= 24) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 申请权限
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, CodeCameraPermission);
                    // Nothing is launched yet. onRequestPermissionsResult rebuilds this capture
                    // intent once the permission is granted.
                    return ;

                }

                Uri fileUri;
                fileUri=MyFileProvider.getUriForFile(mContext, mContext.getPackageName()+".myProvider", new File(pathtemp));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uritemp);
            }
        }
        else
        {
            // A picked image arrives as data.getData() in the result, and no temp file is
            // involved.
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }

        print("启动activity");
        mContext.startActivityForResult(intent, requestcode);
    }



    /**
     * quality, maxSize and time are forwarded as capture extras. maxsize is reused later as the
     * byte cap for a picked video. On API 24+ a capture without camera permission asks for it
     * first, and onRequestPermissionsResult launches the intent built here.
     */
    public void TakeVideo(String _dir,String _name,boolean _bcapture,String _func,String _target,String _logfunc,int quality ,int maxSize,int time)
    {
        this.dir = _dir;
        this.filename = _name;
        this.bcapture = _bcapture;
        this.func = _func;
        this.target = _target;
        this.logfunc = _logfunc;
        this.maxsize = maxSize;

        currentState = getVideoState;

        print( "进入TakePicture");
        requestcode = CodeTakeVideo;

        if(bcapture){
            // Only a capture has its output path fixed here. For a pick, onActivityResult sets
            // path after copying the chosen file.
            path = this.dir + this.filename+".mp4";
            uri = Uri.parse("file://" + path);

            intent = new Intent( MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality);//1高质量 0低质量
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) maxSize);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, time);
            // Unlike TakePicture, the provider URI and flags go on the intent before the
            // permission check.
            if (mContext.getApplicationInfo().targetSdkVersion >= 24 && Build.VERSION.SDK_INT >= 24) {
                Uri fileUri = MyFileProvider.getUriForFile(mContext, mContext.getPackageName()+".myProvider", new File(path));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, CodeCameraPermission);
                    return;
                }
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        }
        else
        {
            // The pick branch leaves path as the previous request left it until onActivityResult
            // repoints it.
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        }

        print("启动activity");
        mContext.startActivityForResult(intent, requestcode);
    }

    /**
     * Reads the captured temp file or the picked URI, decodes it, shrinks it if it is far above
     * maxsize pixels, and overwrites path with a quality-100 JPEG. Any exception, including the
     * null bitmap from an undecodable stream, is printed and swallowed, so the caller still sends
     * its callback.
     */
    private void PostProcessImage(Intent data)
    {
        try
        {
            print("拍照完成或相册选择完成。");
            long t = System.currentTimeMillis();
            InputStream stream = null;
            if (bcapture)
            {
                stream = mContext.getContentResolver().openInputStream(uritemp);
            }
            else
            {
                stream = mContext.getContentResolver().openInputStream(data.getData());
            }
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            int width  = bitmap.getWidth();
            int height = bitmap.getHeight();

            print("阶段1\t"+(System.currentTimeMillis()-t));
            t = System.currentTimeMillis();
            // Here maxsize is a pixel count. Example: 4000x3000 = 12,000,000 with maxsize
            // 1,000,000 gives scale = 3.464, width 1154 rounded up to 1216, height 912. The result
            // can land slightly above maxsize.
            float pixels = width * height;
            // The 1.2 factor lets images up to 20% over the limit pass unchanged. For example,
            // maxsize 1,000,000 leaves a 1,100,000-pixel image as is.
            if( pixels > maxsize * 1.20f)
            {
                float scale = 0;
                int scaledWidth,scaledHeight;
                // The square root is taken because the factor shrinks both sides, so the pixel
                // count drops by scale squared.
                scale = (float) Math.sqrt(pixels/maxsize);
                float aspect = (float)width / height;
                // Scale the longer side down to a multiple of 64, keeping the aspect ratio
                if(aspect>1)
                {
                    scaledWidth = ((int)( width/scale) +63)/64*64;
                    scaledHeight = (int) (scaledWidth/aspect + 0.5f);
                    if(scaledHeight<1) scaledHeight = 1;
                }
                else
                {
                    // Square images (aspect exactly 1) also take this branch, which rounds the
                    // height.
                    scaledHeight = ((int)( height/scale) +63)/64*64;
                    scaledWidth = (int) (scaledHeight*aspect + 0.5f);
                    if(scaledWidth<1) scaledWidth = 1;
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

                print("缩放完成"+" scale = "+scale);
            }
            else
            {
                print("无需缩放");
            }

            print("阶段2\t"+(System.currentTimeMillis()-t));
            t = System.currentTimeMillis();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            print("阶段3\t"+(System.currentTimeMillis()-t));
            t = System.currentTimeMillis();
            {
                File f = new File(path);
                if (!f.exists())
                {
                    f.createNewFile();
                }
                // The false flag truncates any earlier file at path instead of appending to it.
                FileOutputStream fs = new FileOutputStream(f,false);
                fs.write(baos.toByteArray());
                fs.close();
                print("存图成功");
            }
            print("阶段4\t"+(System.currentTimeMillis()-t));
            t = System.currentTimeMillis();
            print("阶段5\t"+(System.currentTimeMillis()-t));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each block first checks RESULT_OK. A cancelled or failed result is only logged and sends no
     * message. Photo callbacks pass filename without its extension.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == CodeTakePicture)
        {
            if (resultCode != Activity.RESULT_OK)
            {
                print( "取消拍照或相册选择 code= "+ resultCode );
            }
            else
            {
                PostProcessImage(data);

                if(bcapture)
                {
                    // The temp file exists only for a capture. For a pick the source belongs to
                    // the gallery and is left alone.
                    new File(pathtemp).delete();
                }
                mContext.UnitySendMessage(target, func, filename);
            }
        }
        if (requestCode == CodeTakeIcon)
        {
            if (resultCode != Activity.RESULT_OK)
            {
                print("取消拍照 code= "+ resultCode);
            }
            else
            {
                print( "暂时没有剪裁功能");
                PostProcessImage(data);

                if(bcapture)
                {
                    new File(pathtemp).delete();
                }
                mContext.UnitySendMessage(target, func, filename);
            }
        }
        // Requests with this code send the callback without any image processing.
        if(requestCode == CodeClipPicture)
        {
            if (resultCode != Activity.RESULT_OK)
            {
                print( "取消剪裁code= "+ resultCode );
            }
            else
            {
                print( "剪裁完成");
                if(bcapture)
                {
                    new File(pathtemp).delete();
                }
                print("将要调用"+target+"."+func);
                mContext.UnitySendMessage(target, func, filename);
                print("回调完成");
            }
        }
        if (requestCode == CodeTakeVideo)
        {
            if (resultCode != Activity.RESULT_OK)
            {
                print( "取消拍摄或视频选择 code= "+ resultCode );
            }
            else
            {
                print("拍摄或视频选择完成。");
                // The default memo matches the capture path set in TakeVideo.
                String memo = filename + ".mp4";
                // '1' = video accepted, '0' = picked video exceeds maxsize or could not be copied
                char status = '1';
                if (!bcapture)
                {
                    try
                    {
                        // Any failure in this block is caught. status then becomes '0' and memo
                        // keeps its current value.
                        String realName = getRealFilePath(mContext.getBaseContext(), data.getData());
                        print("realname is " + realName);
                        // Example: realName ".../clip.3gp" gives memo filename + ".3gp". A null
                        // name, or one with no '.', throws here, and status becomes '0'.
                        int sindex = realName.lastIndexOf('.');
                        print("startindex is " + sindex);
                        memo = filename + realName.substring(sindex);
                        InputStream stream = mContext.getContentResolver().openInputStream(data.getData());
                        // maxsize is compared against a byte count here. path is repointed so
                        // the thumbnail step below reads the copy, not a previous request's file.
                        path = dir + memo;
                        if(stream.available()> maxsize)
                        {
                            // An oversized pick writes no copy, and the callback carries status
                            // '0'.
                            status = '0';
                        }
                        else
                        {
                            print("将要进行文件复制 path = " + path);
                            File f = new File(path);
                            if (!f.exists()) {
                                f.createNewFile();
                            }
                            FileOutputStream fs = new FileOutputStream(f, false);
                            // The file is copied in 100 KB chunks until read returns a value of 0
                            // or less.
                            byte[] buf = new byte[102400];
                            int len = 0;
                            while ((len = stream.read(buf)) > 0) {
                                fs.write(buf, 0, len);
                            }
                            fs.close();
                        }
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        status = '0';
                    }

                }

                // Builds a thumbnail from a frame of the video at path. The shorter side becomes
                // 256 pixels: for 1920x1080, height is 256 and width is (256/1080)*1920 = 455. The
                // PNG is written to path plus ".png", for example "name.mp4.png". A failure here
                // is swallowed and does not change status.
                try{
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);
                    Bitmap bitmap = retriever.getFrameAtTime();

                    retriever.release();

                    print("原先宽度是"+bitmap.getWidth());
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int maxres = 256;
                    if(width > height)
                    {
                        height = maxres;
                        width  = (int)((float)maxres/bitmap.getHeight()*bitmap.getWidth());
                    }
                    else
                    {
                        width  = maxres;
                        height = (int)((float)maxres/bitmap.getWidth()*bitmap.getHeight());
                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                    File f = new File(path+".png");
                    if (!f.exists())
                    {
                        f.createNewFile();
                    }
                    FileOutputStream fs = new FileOutputStream(f,false);
                    fs.write(baos.toByteArray());
                    fs.close();
                }
                catch(Exception e)
                {

                    e.printStackTrace();
                }

                print("将要调用"+target+"."+func);
                // The message is the status character followed by the file name, for example
                // "1name.mp4" or "0name.3gp".
                mContext.UnitySendMessage(target, func, status + memo);
                print("回调完成");
            }
        }
    }

    /**
     * A denied permission or an empty grantResults launches nothing and sends no Unity message.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        print("on request permission result , request code :  "+ requestCode);
        if(requestCode == CodeCameraPermission)
        {
            if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED)
            {
                // Photo and video capture request permission only on the API 24+ branch, so the
                // provider URI is always used here. A video capture's intent is already built.
                if(currentState == getVideoState){
                    print("启动activity");
                    mContext.startActivityForResult(intent, requestcode);
                }
                // TakePicture returned before adding EXTRA_OUTPUT, so the capture intent is
                // rebuilt here from pathtemp.
                if(currentState == takePhotoState){
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri fileUri;
                    fileUri=MyFileProvider.getUriForFile(mContext, mContext.getPackageName()+".myProvider", new File(pathtemp));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    print("启动activity");
                    mContext.startActivityForResult(intent, requestcode);
                }
            }
        }
    }

    /**
     * Turns a URI into a filesystem path. A scheme-less or file URI yields its path. A content URI
     * yields the DATA column of its first row. Any other scheme, a null cursor, an empty result or
     * a missing column yields null. DATA is inherited from MediaStore.MediaColumns, so the same
     * query also serves the video URIs passed in by onActivityResult.
     */
    public static String getRealFilePath( final Context context, final Uri uri)
    {
        if ( null == uri )
        {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
        {
            data = uri.getPath();
        }
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) )
        {
            data = uri.getPath();
        }
        else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) )
        {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor )
            {
                if ( cursor.moveToFirst() )
                {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 )
                    {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
}
