/*
 * Backs the console's list views with log entries filtered by source type and level. mLogInfo
 * holds every entry received, mData holds the subset that passes filterLog, and the list shows
 * only mData. setLogLevel rebuilds mData from mLogInfo, while a single add filters just the new
 * entry. clearLog empties both lists.
 */
package com.brimemex.tool.console.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.ResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据适配器
 */
class LogAdapter extends BaseAdapter {


    /**
     * All entries kept, whatever the filter; the constructor adopts the caller's list rather than
     * copying it.
     */
    private List<ConsoleLog> mLogInfo;
    private Context mContext;
    /**
     * Entries currently shown, in the order they arrived.
     */
    private List<ConsoleLog> mData;
    /**
     * Filter state. Both fields are null until setLogLevel runs, and while mType is null filterLog
     * admits nothing.
     */
    private String mLogLevel;
    private String mType;

    public LogAdapter(Context context, List<ConsoleLog> logInfoList) {
        this.mContext = context;
        this.mLogInfo = logInfoList;
        this.mData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addLog(ConsoleLog logInfo) {
        mLogInfo.add(logInfo);
        filterLog(logInfo);
        notifyDataSetChanged();
    }

    /**
     * Adopts the given list as the full set and appends all of it to mData without filtering; the
     * next setLogLevel rebuilds mData through the filter.
     */
    public void addLog(List<ConsoleLog> logInfos) {
        mLogInfo = logInfos;
        mData.addAll(logInfos);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds mData by passing every stored entry through the new filter, e.g. type "sdk" with
     * level "error" keeps only sdk entries at level error.
     */
    public void setLogLevel(String type, String level) {
        this.mType = type;
        this.mLogLevel = level;
        PLog.d("size = " + mData.size() + ", total = " + mLogInfo.size() + ", type = " + type + ", level = " + level);
        mData.clear();
        for (ConsoleLog logInfo : mLogInfo) {
            filterLog(logInfo);
        }
        PLog.d("size = " + mData.size() + ", total = " + mLogInfo.size());
        notifyDataSetChanged();
    }

    private void filterLog(ConsoleLog logInfo) {
        // An empty level matches every level, but the type must match exactly.
        if (logInfo.getType().equals(mType) && (TextUtils.isEmpty(mLogLevel) || logInfo.getLevel().equals(mLogLevel))) {
            mData.add(logInfo);
        }
    }

    public void clearLog() {
        mLogInfo.clear();
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflates a new row only when no recycled view is given; the ViewHolder tag saves the
        // findViewById call on reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.mContext).inflate(android.R.layout.activity_list_item, null, false);
            viewHolder.mTextView = (TextView) convertView.findViewById(android.R.id.text1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With no level filter the level is prefixed, e.g. "error:timeout". Under a level filter
        // only the message shows, and rows whose level differs get empty text.
        if (TextUtils.isEmpty(mLogLevel)) {
            viewHolder.mTextView.setText(mData.get(position).getLevel() + ":" + mData.get(position).getLog());
        } else if (mLogLevel.equals(mData.get(position).getLevel())) {
            viewHolder.mTextView.setText(mData.get(position).getLog());
        } else {
            viewHolder.mTextView.setText("");
        }


        // Color follows the active filter level, not each entry's own level, so under "All" every
        // row uses the log_console_level_all color.
        if ("error".equals(mLogLevel)) {
            viewHolder.mTextView.setTextColor(ResManager.getInstance().getColor(mContext, "log_console_level_error"));
        } else if ("warning".equals(mLogLevel)) {
            viewHolder.mTextView.setTextColor(ResManager.getInstance().getColor(mContext, "log_console_level_warn"));
        } else if ("debug".equals(mLogLevel)) {
            viewHolder.mTextView.setTextColor(ResManager.getInstance().getColor(mContext, "log_console_level_debug"));
        } else if ("info".equals(mLogLevel)) {
            viewHolder.mTextView.setTextColor(ResManager.getInstance().getColor(mContext, "log_console_level_info"));
        } else {
            viewHolder.mTextView.setTextColor(ResManager.getInstance().getColor(mContext, "log_console_level_all"));
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView mTextView;
    }
}
