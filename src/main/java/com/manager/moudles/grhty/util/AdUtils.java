/*
 * Two static helpers: one converts pixels to dp using the display density, and one checks whether
 * any package from a fixed list is installed.
 */
package com.manager.moudles.grhty.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AdUtils {
    /**
     * Adds 0.5 before truncating, so the result rounds to the nearest dp: 301 px at density 2.0
     * gives 150.5 + 0.5 = 151. temp is only logged.
     */
    public static int pxToDp(Context context, float px, int temp) {
        Log.v("dsa", "temp: " + temp);
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }


    public static boolean isSocialAppInstalled(Context context, int temp) {
        Log.v("dsa", "temp: " + temp);
        boolean app = false;
        for (String socialApp : new String[]{"com.facebook.katana",
                "com.facebook.orca",
                "com.facebook.lite",
                "com.instagram.android",
                "com.facebook.mlite",
                "com.facebook.Mentions",
                "com.whatsapp",
                "com.whatsapp.wallpaper"}) {
            try {
                // A missing package throws NameNotFoundException, which is swallowed so the loop
                // moves on; the first match returns true at once.
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(socialApp, PackageManager.GET_UNINSTALLED_PACKAGES);
                if (info != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return app;
    }
}
