/*
 * Reports the SDK version as a fixed string.
 */
package com.baijiayun.livecore.utils;

public class LPSdkVersionUtils {
    public static String getSdkVersion() { return "1.0.0"; }
}
