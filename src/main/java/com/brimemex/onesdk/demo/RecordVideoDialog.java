/*
 * Shows a dialog with a back-camera preview, a record button and a time label, and records video
 * to mPath + mName. onCreate builds the views in code. The surface callbacks drive the camera:
 * surfaceCreated opens it and starts the preview. The first tap on the button unlocks the camera
 * and starts MediaRecorder. The next tap, the back key or surface destruction all go through
 * stopPreview, which finishes the recording, releases the camera and restores the brightness that
 * startPreview forced through MainActivity.
 */
package com.brimemex.onesdk.demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class RecordVideoDialog extends Dialog implements SurfaceHolder.Callback, View.OnClickListener {
	private boolean mIsSurfaceCreated = false;
	private SurfaceHolder surfaceHolder;
	private MediaRecorder mediarecorder;
	private SurfaceView surfaceview;
	private String mPath;
	private String mName;
	private int count = 0;
	/**
	 * False until the first tap. Once it is true, any further tap stops and closes the dialog,
	 * even if recording never started.
	 */
	private boolean click = false;
	private Context mcontext;
	private Button timeText;
	private Button startBtn;
	private Camera mCamera;
	private static final int CAMERA_ID = Camera.CameraInfo.CAMERA_FACING_BACK;
	private MainActivity mMainActivity;
	private Handler handler;
	public final int ENDING = 1;

	public RecordVideoDialog(Context context, String mPath, String mName,
							 MainActivity mMainActivity) {
		super(context);
		this.mcontext = context;
		this.mPath = mPath;
		this.mName = mName;
		this.mMainActivity = mMainActivity;
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		RelativeLayout layout = new RelativeLayout(mcontext);

		timeText = new Button(mcontext);
		RelativeLayout.LayoutParams tLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		timeText.setLayoutParams(tLp);
		timeText.setGravity(Gravity.BOTTOM);
		timeText.setText("00:00");

		startBtn = new Button(mcontext);

		RelativeLayout.LayoutParams btnlayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		startBtn.setLayoutParams(btnlayoutParams);
		startBtn.setGravity(Gravity.BOTTOM);
		startBtn.setOnClickListener(this);
		// Drawables are looked up by name at runtime, and getIdentifier returns 0 when no drawable
		// of that name exists in the package.
		int startBtnSourceId = mcontext.getResources().getIdentifier(
				"video_start", "drawable",
				mcontext.getPackageName());
		startBtn.setBackgroundResource(startBtnSourceId);

		LinearLayout.LayoutParams params;

		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		surfaceview = new SurfaceView(mcontext);
		surfaceview.setLayoutParams(params);
		// Registering this dialog as the holder callback is what ties camera open and close to the
		// surface lifecycle.
		surfaceview.getHolder().addCallback(this);

		// WIDTH and HEIGHT are upper bounds that startPreview replaces with the chosen preview
		// size. TIME is in milliseconds. FORMAT, VC and AC go unchanged to the recorder's format
		// and encoder setters.
		sData = new SetData();
		sData.WIDTH = 800;
		sData.HEIGHT = 480;
		sData.FPS = 15;
		sData.FORMAT = 2;
		sData.HIGHDEFINE = false;
		sData.FREQUENCY = 15;
		sData.VC = 2;
		sData.AC = 0;
		sData.TIME = 30000;

		layout.addView(surfaceview);
		layout.addView(startBtn);
		layout.addView(timeText);
		
		setContentView(layout);
	}

	SetData sData;

	/**
	 * Plain settings holder read by startPreview and initRecord.
	 */
	public class SetData implements Serializable {
		private static final long serialVersionUID = 1L;
		public boolean HIGHDEFINE;

		public int FORMAT;
		public int VC;
		public int AC;
		public int WIDTH;
		public int HEIGHT;
		public int FPS;
		public int TIME;
		public int FREQUENCY;
	}

	/**
	 * The caller must unlock mCamera first, as onClick does. Sources are set before the output
	 * format, and the format before the encoders, because MediaRecorder rejects these calls out of
	 * order. Only IllegalStateException and IOException are handled here; other runtime errors
	 * reach onClick.
	 */
	public void initRecord(int width, int height) {
		mediarecorder = new MediaRecorder();// 创建mediarecorder对象
		mediarecorder.setCamera(mCamera);
		// 设置录制视频源为Camera(相机)
		mediarecorder.reset();
		mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// 设置录制完成后视频的封装格式THREE_GPP为3gp.MPEG_4为mp4
		if (sData.HIGHDEFINE) {
			CamcorderProfile cProfile = CamcorderProfile
					.get(CamcorderProfile.QUALITY_HIGH);
			mediarecorder.setProfile(cProfile);
		} else {
			mediarecorder.setOutputFormat(sData.FORMAT);
			mediarecorder.setAudioEncoder(sData.AC);
			mediarecorder.setVideoEncoder(sData.VC); // 设置录制的视频编码h263 h264
		}

		mediarecorder.setVideoSize(width, height); // 设置视频录制的分辨率。必须放在设置编码和格式的后面，否则报错
		// With FREQUENCY 15 this is 15 * 64 * 1024 = 983,040 bits per second.
		mediarecorder.setVideoEncodingBitRate(sData.FREQUENCY * 64 * 1024);
		mediarecorder.setMaxDuration(sData.TIME);

		mediarecorder.setOutputFile(mPath + mName);

		mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());
		try {
			mediarecorder.prepare();
			mediarecorder.start();
			int endBtnSourceId = mcontext.getResources().getIdentifier(
					"video_ending", "drawable", mcontext.getPackageName());
			startBtn.setBackgroundResource(endBtnSourceId);
			showGuideView();
		} catch (IllegalStateException | IOException e) {
			e.printStackTrace();
			// On failure the button keeps its start drawable and mediarecorder is null, so
			// stopPreview skips it.
			mediarecorder.release();
			mediarecorder = null;
		}
	}

	/**
	 * Only the first back-key event, not auto-repeats, stops the camera and closes the dialog, and
	 * the event is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			stopPreview();
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		this.surfaceHolder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("VideoRecorder", "surfaceCreated");
		this.surfaceHolder = holder;
		mIsSurfaceCreated = true;
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceview = null;
		surfaceHolder = null;
		mIsSurfaceCreated = false;
		// A recording in progress is finalised before the camera it records from is released, and
		// the brightness raised in startPreview is restored.
		stopPreview();
	}

	/**
	 * If the camera cannot be opened, the dialog closes at once and the brightness is left
	 * untouched.
	 */
	private void startPreview() {
		try {
			mCamera = Camera.open(CAMERA_ID);
		} catch (RuntimeException e) {
			Log.i("VideoRecorder", e.toString());
			dismiss();
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		// The chosen size overwrites sData, so initRecord later records at exactly the preview
		// size. If no supported size fits, the 800x480 defaults stay.
		Camera.Size supportSize = getBestPreviewSize(sData.WIDTH, sData.HEIGHT,
				parameters);
		if (supportSize != null) {
			sData.WIDTH = supportSize.width;
			sData.HEIGHT = supportSize.height;
			parameters.setPreviewSize(supportSize.width, supportSize.height);
		}
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		parameters.setPreviewFrameRate(sData.FPS);
		
		RefreshCamera();
		
		mCamera.setParameters(parameters);

		// A failure to attach the preview surface is ignored, and startPreview still runs.
		try {
			mCamera.setPreviewDisplay(surfaceHolder);
		} catch (Exception e) {
		}
		mCamera.startPreview();
		
		// Raised here and undone by BrightnessRecover in stopPreview.
		mMainActivity.BrightnessSetValueForce(1.0f);
	}
	
	/**
	 * Only the on-screen preview is rotated; setDisplayOrientation does not affect recorded
	 * frames. Without an open camera this does nothing.
	 */
	public void RefreshCamera()
	{
		if(mCamera == null) return;
		Activity act = (Activity)mcontext;
		Display display = act.getWindowManager().getDefaultDisplay();
		int rotateAngle = display.getRotation();
		switch(rotateAngle){
			case Surface.ROTATION_0:
				// 竖屏模式
				mCamera.setDisplayOrientation(90); // 以竖屏模式展示相机捕获的画面，这里需要设置90度
				break;
			case Surface.ROTATION_90:
				mCamera.setDisplayOrientation(0); // 以横屏模式展示相机捕获的画面，这里需要设置0度
				break;
			case Surface.ROTATION_180:
				mCamera.setDisplayOrientation(270); // 以反向竖屏模式展示相机捕获的画面，这里需要设置270度
				break;
			case Surface.ROTATION_270:
				mCamera.setDisplayOrientation(180); // 以反向横屏模式展示相机捕获的画面，这里需要设置180度
				break;
		}
	}

	/**
	 * The recorder is stopped and released before the camera it uses. Both fields are nulled, so a
	 * repeated call only repeats BrightnessRecover.
	 */
	private void stopPreview() {
		if (mediarecorder != null) {
			// 停止录像
			// stop throws when nothing was recorded yet, e.g. right after start.
			try {
				mediarecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediarecorder.release();
			mediarecorder = null;
		}

		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(null);
			} catch (Exception e) {
			}
			// 停止相机的预览
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
		
		mMainActivity.BrightnessRecover();

	}
	
	// Largest supported preview size that fits within maxWidth x maxHeight
	private Camera.Size getBestPreviewSize(int maxWidth, int maxHeight,Camera.Parameters parameters)
	{
		List<Camera.Size> supportSize = parameters.getSupportedPreviewSizes();
		Camera.Size dstSize = null;
		
		for(Camera.Size size : supportSize)
		{
			// Sizes that exceed either bound are skipped, and ties keep the earlier size. With
			// bounds 800x480 and sizes 1280x720, 800x480 and 640x480, the first is skipped,
			// 800x480 (384,000 pixels) is kept, and 640x480 (307,200) is smaller. The result is
			// null when nothing fits.
			if(size.width > maxWidth || size.height > maxHeight) continue;
			if(dstSize != null && size.width * size.height <= dstSize.width * dstSize.height) continue;
			dstSize = size;
		}
		return dstSize;
	}

	private void end() {
		dismiss();
	}

	private void showGuideView() {
	}

	@Override
	public void onClick(View v) {
		if (v == startBtn) {
			if (!click) {
				click = true;
				if (count < 1) {
					// The camera must be unlocked so MediaRecorder can take it over through
					// setCamera in initRecord.
					mCamera.unlock();
					try {
						Log.i("VideoRecorder", "initRecord");
						initRecord(sData.WIDTH, sData.HEIGHT);
					} catch (RuntimeException e) {
						// After a runtime failure the recorder is released and recording is
						// attempted once more.
						mediarecorder.release();
						try {
							initRecord(sData.WIDTH, sData.HEIGHT);
						} catch (RuntimeException e2) {
							// A second failure leaves no recorder, so the next tap only closes.
							mediarecorder.release();
							mediarecorder = null;
						}
					}
				}
			} else {
				Log.i("VideoRecorder", "stopPreview");
				stopPreview();
				end();
			}

		}
	}
}
