/*
 * Supplies the pages of a view pager, one ListView per title, and turns the selected tab and
 * source type into a filter on the logs. Every ListView shares one LogAdapter, so all pages show
 * the same filtered list. Selecting a tab or a type runs that filter again through refreshLog.
 */
package com.brimemex.tool.console.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.widget.viewpager.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConsoleAdapter extends PagerAdapter {


    /**
     * Built once in the constructor and handed out by instantiateItem; the views are never
     * recreated.
     */
    private List<ListView> mListViews;
    private String[] mPagerTitles;
    private LogAdapter mLogAdapter;
    private int mCurrentTab = 0;
    /**
     * Source type that logs must match; "sdk" is the value ConsoleManager.addSdkLog attaches.
     */
    private String mCurrentType = "sdk";

    public ConsoleAdapter(Context context, String[] title) {
        this.mPagerTitles = title;
        this.mListViews = new ArrayList<>();
        this.mLogAdapter = new LogAdapter(context, new ArrayList<ConsoleLog>());

        for (String aTitle : title) {
            ListView listView = new ListView(context);
            listView.setAdapter(mLogAdapter);
            mListViews.add(listView);
        }
    }


    public void addLog(ConsoleLog logInfo) {
        mLogAdapter.addLog(logInfo);
    }

    public void addLog(List<ConsoleLog> logInfos) {
        mLogAdapter.addLog(logInfos);
    }

    public void setSelect(int tab) {
        mCurrentTab = tab;
        refreshLog();
    }

    public void setType(String type) {
        mCurrentType = type;
        refreshLog();
    }

    /**
     * Maps the current tab title to the level strings PLog writes. "Warn" becomes "warning",
     * "Error" becomes "error", and "Info" and "Debug" are lowercased. Any other title, such as
     * "All", gives an empty level, which means every level. A tab index outside the titles throws
     * ArrayIndexOutOfBoundsException.
     */
    private void refreshLog() {
        String title = mPagerTitles[mCurrentTab];
        if ("Error".equals(title)) {
            mLogAdapter.setLogLevel(mCurrentType, "error");
        } else if ("Debug".equals(title)) {
            mLogAdapter.setLogLevel(mCurrentType, title.toLowerCase());
        } else if ("Info".equals(title)) {
            mLogAdapter.setLogLevel(mCurrentType, title.toLowerCase());
        } else if ("Warn".equals(title)) {
            mLogAdapter.setLogLevel(mCurrentType, "warning");
        } else {
            mLogAdapter.setLogLevel(mCurrentType, "");
        }
    }

    public void clearLog() {
        mLogAdapter.clearLog();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView list = mListViews.get(position);
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mPagerTitles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pages are the ListViews themselves, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPagerTitles[position];
    }

}
