/*
 * Callback reporting whether opening succeeded, with an int code on failure.
 */
package com.tortatix.push.base;

/**
 * ****************************************************************************
 * <p/>
 * 回调通道
 */
public interface OpenCallback {
    void openSuccess();

    void openFail(int code);
}
