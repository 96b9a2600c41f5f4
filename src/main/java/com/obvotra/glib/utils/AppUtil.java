package com.obvotra.glib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * Whether the app with the given package name is installed. On Android 11+ the package must
     * be listed under &lt;queries&gt; in the manifest to be visible.
     */
    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
