/*
 * Creates a GL surface whose renderer only probes the GPU. When the surface is created it stores
 * the GL_RENDERER string in the static gpu field and logs renderer, vendor and version under the
 * "gpu_probe" tag; nothing is drawn per frame.
 */
package com.brimemex.onesdk.demo;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGLSurfaceView extends GLSurfaceView{

    /**
     * Shared by all instances; stays empty until a surface is created, and keeps its old value if
     * the probe throws.
     */
    public static String gpu = "";


    public MyGLSurfaceView(Context context)
    {
        super(context);
        this.getHolder().setFormat(PixelFormat.RGB_888);
        setRenderer (new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config)
            {
                try{
                    // 获取GPU的三个值并打印
                    gpu = gl.glGetString(GL10.GL_RENDERER);
                    Log.i("gpu_probe", "GL10.GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER));
                    Log.i("gpu_probe", "GL10.GL_VENDOR = " + gl.glGetString(GL10.GL_VENDOR));
                    Log.i("gpu_probe", "GL10.GL_VERSION = " + gl.glGetString(GL10.GL_VERSION));
                }
                catch(Exception e)
                {
                }
            }
            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {}
            @Override
            public void onDrawFrame(GL10 gl) {}
        });
    }
}
