package com.manager.messenger.cmm.chatapps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.manager.messenger.core.utilmanager.ChatAppBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Class that sorts list of ChatAppBean according their click count in apps drawer.
 */
public class AppUsageSorter {

    private List<ChatAppBean> apps;
    private List<ChatAppBean> sourceApps;

    /**
     * Increment click count value on one.
     *
     * @param context     Current context.
     * @param packageName Chat App package name. Like: "com.package.name".
     */
    public static void recordClick(Context context, String packageName) {
        SharedPreferences preferences = context.getSharedPreferences("click_app", Activity.MODE_PRIVATE);
        // The count is read and then written, so two racing calls can both write the same value.
        preferences.edit().putLong(packageName, getClickCount(context, packageName) + 1).apply();
        // The last-click time goes in the same file under the package name plus "time".
        preferences.edit().putLong(packageName + "time", System.currentTimeMillis()).apply();
    }

    /**
     * Returns counts of clicks to Chat App in apps drawer.
     *
     * @param context     Current context.
     * @param packageName Chat App package name. Like: "com.package.name".
     * @return Number of clicks when user tap on Chat App.
     */
    private static long getClickCount(Context context, String packageName) {
        SharedPreferences preferences = context.getSharedPreferences("click_app", Activity.MODE_PRIVATE);
        return preferences.getLong(packageName, 0);
    }

    /**
     * Constructor for class.
     */
    public AppUsageSorter() {
    }

    /**
     * Keeps only the apps that were clicked at least once and sorts them.
     */
    private void sortByClicks(Context context) {
        // Rebuilds the same list object, so a list returned by sortApps reflects later refresh
        // calls.
        apps.clear();
        for (ChatAppBean bean : sourceApps) {
            long count = getClickCount(context, bean.getPackageName());
            if (count != 0) {
                // Sets the count on the caller's bean objects themselves.
                bean.setLaunchCount(count);
                apps.add(bean);
            }
        }

        // Order comes from ChatAppBean's own compareTo.
        Collections.sort(apps);
    }

    /**
     * Sorts source list according to the click counts.
     *
     * @param context    Current context.
     * @param sourceApps Source list.
     * @return Sorted list of ChatAppBean.
     */
    public List<ChatAppBean> sortApps(Context context, List<ChatAppBean> sourceApps) {
        this.sourceApps = sourceApps;
        apps = new LinkedList<ChatAppBean>();

        sortByClicks(context);

        return apps;
    }

    /**
     * Refresh the list of apps in accordance with the number of clicks on the item.
     *
     * @param context Current context.
     */
    public void refresh(Context context) {
        // Does nothing until sortApps has supplied a source list.
        if (null != sourceApps) {
            sortByClicks(context);
        }
    }
}
