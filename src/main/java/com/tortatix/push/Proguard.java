package com.tortatix.push;

/**
 * Marker for classes whose names must survive code shrinking.
 */
public interface Proguard {
}
