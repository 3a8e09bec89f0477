package com.brimemex.onesdk.demo;

import android.view.WindowManager;

//亮度管理: the window's screenBrightness, kept and applied again when the window regains focus
public class BrightManager {
	private MainActivity mContext = null;
	private float mBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
	// A forced value (video recording) is not replaced by the game's values until recovered.
	private boolean mForced = false;

	public BrightManager(MainActivity activity) {
		mContext = activity;
	}

	public void BrightnessSetValue(float brightValue, boolean force) {
		if (mForced && !force) {
			mContext.LogPhone("BrightnessSetValue " + brightValue + " ignored, forced value in place");
			return;
		}
		mForced = force;
		mBrightness = brightValue;
		apply();
	}

	public void BrightnessRecover() {
		mForced = false;
		mBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		apply();
	}

	public void onResume() {
		apply();
	}

	private void apply() {
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.screenBrightness = mBrightness;
		mContext.getWindow().setAttributes(lp);
		mContext.LogPhone("screenBrightness = " + mBrightness);
	}
}
