package com.manager.messenger.cmm.servicemanager;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.manager.messenger.cmm.chatapps.AppUsageSorter;
import com.manager.messenger.cmm.chatapps.ChatAppSource;
import com.manager.messenger.cmm.chatapps.InstalledMessengerFinder;
import com.manager.messenger.core.utilmanager.ChatAppBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the installed chat apps and ranks them by recent launches; clients in the same process
 * reach it through LocalBinder.
 */
public class ZAppEasyService extends Service {

    private UsageStatsManager usageStatsManager;
    private AppUsageSorter helper = new AppUsageSorter();
    private List<ChatAppBean> appList;
    private List<ChatAppBean> resultList;


    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /**
     * Returns daily buckets covering exactly one calendar year back from now.
     */
    private List<UsageStats> getRecentUsage() {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        long beginTime = calendar.getTimeInMillis();
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginTime, endTime);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        // appList stays null until the callback has run.
        InstalledMessengerFinder loader = new InstalledMessengerFinder();
        loader.loadInstalledApps(this, new ChatAppSource.ChatAppsCallback() {
            @Override
            public void onAppsLoaded(LinkedList<ChatAppBean> apps) {
                appList = apps;
            }
        });
        usageStatsManager = getUsageStatsManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    public List<ChatAppBean> getAppList() {
        return appList;
    }

    /**
     * With no usage data, the helper's sort is used. Otherwise only chat apps with at least one
     * launch are kept, with label and icon from appList and count and last use from the stats.
     */
    public List<ChatAppBean> buildResultList() {

        if (getRecentUsage().isEmpty()) {
            // A list that is already filled is kept and the helper is only refreshed.
            if (resultList != null && !resultList.isEmpty()) {
                helper.refresh(ZAppEasyService.this);
            } else {
                resultList = helper.sortApps(ZAppEasyService.this, appList);
            }
        } else {
            // Queries the usage stats again rather than reusing the check above.
            List<UsageStats> usageStatsList = getRecentUsage();

            // Clearing reuses the list object that earlier calls returned; the first call makes it.
            if (resultList != null) {
                resultList.clear();
            } else {
                resultList = new ArrayList<>();
            }

            // Daily buckets can hold the same package several times; their launches add up in one
            // bean per package, which keeps the latest use.
            for (int j = 0; j < usageStatsList.size(); j++) {
                for (int i = 0; i < appList.size(); i++) {
                    if (usageStatsList.get(j).getPackageName().equals(appList.get(i).getPackageName())) {
                        try {
                            // mLaunchCount is a hidden field of UsageStats, read by reflection
                            if (usageStatsList.get(j).getClass().getDeclaredField("mLaunchCount").getInt(usageStatsList.get(j)) > 0) {

                                ChatAppBean bean = new ChatAppBean();
                                bean.setLastUsed(0L);
                                for (ChatAppBean added : resultList) {
                                    if (added.getPackageName().equals(appList.get(i).getPackageName())) {
                                        bean = added;
                                    }
                                }

                                bean.setPackageName(appList.get(i).getPackageName());
                                bean.setLabel(appList.get(i).getLabel());
                                bean.setIcon(appList.get(i).getIcon());
                                bean.setLastUsed(Math.max(bean.getLastUsed(), usageStatsList.get(j).getLastTimeUsed()));
                                bean.setLaunchCount(bean.getLaunchCount() + usageStatsList.get(j).getClass().getDeclaredField("mLaunchCount").getInt(usageStatsList.get(j)));

                                if (!resultList.contains(bean)) {
                                    resultList.add(bean);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Also covers the case where no app had a launch in the period.
        if (resultList == null || resultList.isEmpty()) {
            resultList = helper.sortApps(ZAppEasyService.this, appList);
        }

        return resultList;
    }

    /**
     * Hands in-process clients the service instance itself.
     */
    public class LocalBinder extends Binder {
        public ZAppEasyService getService() {
            return ZAppEasyService.this;
        }
    }

}
