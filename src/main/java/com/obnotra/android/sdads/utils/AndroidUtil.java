/*
 * Static helpers that read the device's network state and the app's own package version.
 * checkNetworkOKAndToast wraps isNetworkOK and shows a string-resource toast when there is no
 * network. If the package lookup throws, the version getters return a fallback value instead of
 * failing.
 */
package com.obnotra.android.sdads.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.obnotra.wifibooster.R;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AndroidUtil {
    private static final String TAG = AndroidUtil.class.getSimpleName();

    public static boolean checkNetworkOKAndToast(Context context) {
        if (isNetworkOK(context)) {
            return true;
        } else {
            ToastUtil.showToast(context, R.string.info_no_network);
            return false;
        }
    }

    public static boolean isNetworkOK(Context context) {
        try {
            ConnectivityManager connectManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isAvailable()) {
                    // isConnectedOrConnecting is also true for a connected network, so a network
                    // that is still connecting counts as OK.
                    return networkInfo.isConnected()
                            || networkInfo.isConnectedOrConnecting();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A null NetworkInfo, an unavailable network and any exception in the lookup all end here
        // as false.
        return false;
    }

    public static int getAppVersionCode(Context context) {
        // -1 is returned if the package lookup throws, so callers can tell that the real code was
        // not read.
        int code = -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            code = info.versionCode;
        } catch (Exception e) {
            LogUtil.e(TAG, "Cannot find package and its version info.");
        }
        return code;
    }

    public static String getAppVersionName(Context context) {
        // This text is returned when the lookup throws.
        String versionName = "no version name";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            LogUtil.e(TAG, "Cannot find package and its version info.");
        }
        return versionName;
    }
}
