/*
 * Builds a debug console panel with a scrollable row of buttons on top and, below it, a ViewPager
 * with a tab strip and one page per log level, all served by one ConsoleAdapter. setTabs creates
 * that adapter, so it must run before anything that touches it: Clear, page changes, module
 * buttons, initData and addLog. The buttons either change the adapter's filters or notify an outer
 * OnConsoleClickListener, which decides what Max and Clear mean outside the panel.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brimemex.tool.console.adapter.ConsoleAdapter;
import com.brimemex.tool.console.model.ConsoleLog;

import java.util.List;

/**
 * 控制台View：按钮栏（最大化、清空、各模块）和按级别分页的日志
 */
public class ConsoleView extends LinearLayout {

    private LinearLayout mBar;
    private ViewPager mViewPager;
    private ConsoleAdapter mAdapter;
    private OnConsoleClickListener mListener;
    /**
     * Toggled by the Max button. The button's label shows the state that the next click switches
     * to.
     */
    private boolean mIsMax = false;

    public ConsoleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        mBar = new LinearLayout(context);
        scrollView.addView(mBar);
        addView(scrollView);

        final Button maxButton = addButton("Max");
        maxButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsMax = !mIsMax;
                maxButton.setText(mIsMax ? "Min" : "Max");
                if (mListener != null) {
                    mListener.onConsole(mIsMax);
                }
            }
        });
        addButton("Clear").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's logs are cleared first, and only then is the listener told.
                mAdapter.clearLog();
                if (mListener != null) {
                    mListener.onClear();
                }
            }
        });

        mViewPager = new ViewPager(context);
        PagerTabStrip tabStrip = new PagerTabStrip(context);
        tabStrip.setTextColor(Color.WHITE);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        // The tab strip is added as a child at the top of the pager, so the page titles show above
        // the pages.
        mViewPager.addView(tabStrip, params);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the adapter's selected level in step with the visible page.
                mAdapter.setSelect(position);
            }
        });
        // A height of 0 with weight 1 lets the pager fill whatever height the button bar leaves.
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private Button addButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        mBar.addView(button);
        return button;
    }

    public void setOnConsoleClickListener(OnConsoleClickListener listener) {
        mListener = listener;
    }

    /**
     * 每个模块一个按钮，日志按模块名（小写）过滤
     */
    public void setModules(String[] modules) {
        // Module buttons come after Max and Clear. Each call appends more buttons.
        for (final String module : modules) {
            addButton(module).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filter is the lowercased name, so a button labelled SDK sets type sdk.
                    mAdapter.setType(module.toLowerCase());
                }
            });
        }
    }

    /**
     * 每个级别一页
     */
    public void setTabs(String[] tabs) {
        // Each call builds a new adapter, which replaces any earlier adapter along with its logs.
        mAdapter = new ConsoleAdapter(getContext(), tabs);
        mViewPager.setAdapter(mAdapter);
        // The first page appears without a page change event, so its selection is set here
        // directly.
        mAdapter.setSelect(0);
    }

    public void initData(List<ConsoleLog> logs) {
        mAdapter.addLog(logs);
    }

    public void addLog(ConsoleLog log) {
        mAdapter.addLog(log);
    }

    public interface OnConsoleClickListener {
        void onConsole(boolean isMax);

        void onClear();
    }
}
