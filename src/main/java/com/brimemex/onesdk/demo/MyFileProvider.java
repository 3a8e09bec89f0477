package com.brimemex.onesdk.demo;

import android.support.v4.content.FileProvider;

/**
 * FileProvider是ContentProvider的特殊子类，它通过创建
 * content://Uri替代file:///Uri以促进安全分享与应用程序相关的文件。
 */
public class MyFileProvider extends FileProvider {
}
