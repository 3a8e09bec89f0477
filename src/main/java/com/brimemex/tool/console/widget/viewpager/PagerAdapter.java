package com.brimemex.tool.console.widget.viewpager;

/**
 * 控制台分页的基类，由支持库的 ViewPager 显示
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
