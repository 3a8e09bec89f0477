/*
 * Process-wide helper for dp-to-pixel conversion, screen size and color lookup by resource name.
 * init must run before getScreenWidth and getScreenHeight, because they read the stored
 * application context. The other methods use the Context passed to them.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;

/**
 * 资源与屏幕尺寸工具
 */
public class ResManager {

    private static final ResManager INSTANCE = new ResManager();
    private Context mContext;

    private ResManager() {
    }

    public static ResManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public int dip2px(Context context, int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 按名字取颜色
     */
    public int getColor(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return context.getResources().getColor(id);
    }
}
