/*
 * Keeps a single floating log console on screen over a host view and feeds log entries into it.
 * init builds a ConsoleView inside a PopupWindow, sizes it in pixels from dp values and shows it
 * after a delay. The view's maximize and minimize events resize the same window and show it again.
 * Log entries from any caller go through addLog, which buffers them in a list while no console
 * view exists and hands that list to the view once one does. release dismisses and drops the
 * window, so init has to run again before anything can show.
 */
package com.brimemex.tool.console;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.ResManager;
import com.brimemex.tool.console.widget.ConsoleView;

import java.util.ArrayList;
import java.util.List;

public class ConsoleManager {


    /**
     * Width in dp; init turns it into pixels, e.g. 120 dp at density 2.0 is 240 px.
     */
    private static final int CONSOLE_WIDTH = 120;  //宽度
    /**
     * Tab titles handed to the console view; ConsoleAdapter's level filter recognizes these same
     * strings, and any other title means no level filter.
     */
    private static final String[] TABS = {"All", "Info", "Debug", "Warn", "Error"};
    private static final String[] MODULES = {"Apk", "Act", "Js", "Dfga", "Push", "Space", "Fairy", "Sdk"};

    private PopupWindow mConsoleWindow;   //浮窗
    private View mView;   //父布局
    private ConsoleView mConsoleView;  //控制台View
    /**
     * Pixel sizes computed in init and reused when the console is restored from its maximized
     * state.
     */
    private int mDefaultHeight = 0;
    private int mDefaultWidth = 0;
    private int mMarginBottom = 0;

    /**
     * Read by dismiss to decide whether there is a window to close; release and a failed show
     * reset it.
     */
    private static boolean mIsShowing = false;  //是否正在显示
    /**
     * Logs that arrived before init created the console view; null once they have been handed
     * over.
     */
    private List<ConsoleLog> mLogInfoList;

    private ConsoleManager() {
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE once, on the first call to getInstance.
     */
    public static ConsoleManager getInstance() {
        return ConsoleHolder.INSTANCE;
    }

    private static class ConsoleHolder {
        private static final ConsoleManager INSTANCE = new ConsoleManager();
    }


    /**
     * 初始化
     *
     * @param parent 父View
     */
    public void init(View parent) {
        init(parent, 0);
    }

    /**
     * 初始化
     *
     * @param parent 父View
     */
    public void init(View parent, int marginBottom) {
        // Closes any window left from an earlier init before the view and window are replaced.
        dismiss();
        mView = parent;
        Context context = mView.getContext();
        // ResManager must be initialised here, before the dip2px and screen-size calls below use
        // it.
        ResManager.getInstance().init(context);
        mConsoleView = new ConsoleView(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fixed 100 px, separate from marginBottom, which offsets the popup itself rather than
        // the view inside it.
        params.bottomMargin = 100;
        mConsoleView.setLayoutParams(params);

        mConsoleView.setOnConsoleClickListener(mConsoleClickListener);
        mConsoleView.setModules(MODULES);
        mConsoleView.setTabs(TABS);
        mConsoleWindow = new PopupWindow(mConsoleView);
        mDefaultWidth = ResManager.getInstance().dip2px(mView.getContext(), CONSOLE_WIDTH);
        mDefaultHeight = ResManager.getInstance().dip2px(context, 50);
        // marginBottom arrives in dp, e.g. 20 dp at density 2.0 becomes 40 px above the screen
        // bottom.
        mMarginBottom = ResManager.getInstance().dip2px(context, marginBottom);
        PLog.d("marginBottom = " + marginBottom + ", mMarginBottom = " + mMarginBottom);
        mConsoleWindow.setWidth(mDefaultWidth);
        PLog.d("screenHeight = " + mDefaultHeight);
        mConsoleWindow.setHeight(mDefaultHeight);

        // showAtLocation needs the parent attached to a window. The delay gives it time, and show
        // logs any failure and clears the showing flag instead of throwing. For x, a 1080 px
        // screen minus 240 px gives 840.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(ResManager.getInstance().getScreenWidth() - mDefaultWidth, mMarginBottom);
            }
        }, 500);

        // Set at once, before the delayed show has actually run; a failed show clears it.
        mIsShowing = true;
    }


    /**
     * With Gravity.BOTTOM and no horizontal gravity, x counts from the left edge and y upward from
     * the bottom edge. A failure is logged and clears the showing flag instead of propagating.
     */
    private void show(int x, int y) {
        try {
            mConsoleWindow.showAtLocation(mView, Gravity.BOTTOM, x, y);
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());
            mIsShowing = false;
        }

    }


    /**
     * Leaves mIsShowing unchanged; the click listener shows the window again right after calling
     * this.
     */
    private void dismiss() {
        if (mIsShowing && mConsoleWindow != null) {
            mConsoleWindow.dismiss();
        }
    }


    public boolean isShowing() {
        return mIsShowing;
    }


    /**
     * Drops the window but keeps mConsoleView, so addLog still delivers entries to that view until
     * the next init.
     */
    public void release() {
        mIsShowing = false;
        PLog.d("consoleWindow " + (mConsoleWindow == null ? "= null" : "!= null"));
        if (mConsoleWindow != null) {
            mConsoleWindow.dismiss();
            mConsoleWindow = null;
        }
    }


    /**
     * Before init, entries go only into mLogInfoList. On the first entry after init, the buffered
     * list goes to the view through initData and the buffer is set to null. That entry and all
     * later ones then reach the view only through the posted addLog, which runs on the view's UI
     * thread.
     */
    public void addLog(final ConsoleLog logInfo) {
        if (mConsoleView != null) {
            if (mLogInfoList != null) {
                mConsoleView.initData(mLogInfoList);
                mLogInfoList = null;
            }
            mConsoleView.post(new Runnable() {
                @Override
                public void run() {
                    mConsoleView.addLog(logInfo);
                }
            });
        } else {
            if (mLogInfoList == null) {
                mLogInfoList = new ArrayList<>();
            }
        }
        if (mLogInfoList != null) {
            mLogInfoList.add(logInfo);
        }
    }


    public void addSdkLog(String msg, String type) {
        addLog(msg, type, "sdk");
    }


    public void addApkLog(String msg, String type) {
        addLog(msg, type, "apk");
    }


    /**
     * Entries with a null or empty message are dropped.
     */
    public void addLog(String message, String type, String from) {
        if (!TextUtils.isEmpty(message)) {
            ConsoleLog logInfo = new ConsoleLog(message, type, from);
            addLog(logInfo);
        }
    }


    //接收控制台View的事件
    private ConsoleView.OnConsoleClickListener mConsoleClickListener = new ConsoleView.OnConsoleClickListener() {
        @Override
        public void onConsole(boolean isMax) {
            // Dismissed first because the window is shown again at a new size and place.
            dismiss();
            int screenHeight = ResManager.getInstance().getScreenHeight();
            PLog.d("screenHeight = " + screenHeight);
            if (isMax) {  //最大化，占半屏
                mConsoleWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // Maximized means full width and half the screen height at the very bottom, e.g.
                // 960 px tall on a 1920 px screen.
                mConsoleWindow.setHeight(ResManager.getInstance().getScreenHeight() / 2);
                show(0, 0);
            } else {  //最小化恢复之前
                // Restores the sizes and bottom-right placement that init set up.
                mConsoleWindow.setWidth(mDefaultWidth);
                mConsoleWindow.setHeight(mDefaultHeight);
                show(ResManager.getInstance().getScreenWidth() - mDefaultWidth, mMarginBottom);
            }
        }

        @Override
        public void onClear() {
        }
    };


}
