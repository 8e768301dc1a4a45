/*
 * Holds app-wide compile-time constants for timing and development mode.
 */
package com.draririx.basic;

public class CommonConstants {
    //    多久的时长内因进入后台而停止的直播，可以被继续
    public static final long LIVE_TIME_IN_BG = 5000L;

    // 是否开启开发模式
    public static final boolean DEV = false;
}
