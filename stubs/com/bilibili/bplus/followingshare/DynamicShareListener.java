/*
 * Stand-in for the bilibili share SDK's DynamicShareListener: the result callbacks.
 */
package com.bilibili.bplus.followingshare;

public interface DynamicShareListener {
    void onShareSuccess();

    void onShareFailed(int code, String msg);

    void onShareCancel();
}
