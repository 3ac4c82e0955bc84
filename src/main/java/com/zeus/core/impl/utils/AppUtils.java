/*
 * Reads facts about the running app from Android's activity and package managers. It answers
 * whether this is the main process and gives the app's label, version name and code, and an MD5 of
 * its signing certificate. Each package lookup goes through getPackageInfo, which turns a missing
 * package into null. The callers then fall back to an empty string or zero instead of throwing.
 */
package com.zeus.core.impl.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.zeus.log.api.LogUtils;

import java.security.MessageDigest;

public class AppUtils {
    private static final String TAG = AppUtils.class.getName();

    /**
     * True in the process that carries the package's own name.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without a process list the current process cannot be found, so the answer is false.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    // Only a process named exactly after the package counts; one running under any
                    // other process name gives false.
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info != null ? info.versionName : "";
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info != null ? info.versionCode : 0;
    }

    /**
     * MD5 of the signing certificate in hex, or "" when the package has none.
     */
    public static String getSign(Context context) {
        // Only the first certificate is hashed, even when the package has several.
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
                // Masking with 0xff keeps a negative byte such as -1 printing as "ff", and %02x
                // pads each byte to two digits, giving 32 hex characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "Exception", e);
            return null;
        }
    }
}
