/*
 * Application setup that runs in every process of the app. It starts ZAppEasyService, initialises
 * the Facebook SDK and MobclickAgent, counts starts, records the start time and registers the sync
 * account. It then finds its own process name by matching its pid among the running processes.
 * Only when that name equals the package name does it store first_time and call preloadAds on
 * AdCoordinator and WeatherManager. In that case it also schedules a check that, after 30 seconds,
 * opens STipsManagerActivity if this package is not an enabled notification listener.
 */
package com.manager.messenger.cmm.managerbase;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.manager.messenger.cmm.manageracitvity.STipsManagerActivity;
import com.manager.messenger.cmm.servicemanager.ZAppEasyService;
import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.manager.moudles.keep.accountkeep.AccountSyncHelper;
import com.manager.moudles.keep.myweather.WeatherManager;
import com.umeng.analytics.MobclickAgent;

public class ManagerApplication extends Application {

    private Handler handler = new Handler();
    private SharedPreferences firstStartUpPrefs;

    private SharedPreferences.Editor firstStartUpEditor;
    private SharedPreferences startWifiPrefs;
    private SharedPreferences.Editor startWifiEditor;

    private boolean isNotificationListenerEnabled(){
        String pkgName = this.getPackageName();
        // The secure setting is a colon-separated list of enabled listener component names; a
        // substring test on the package name decides membership, and a missing setting counts as
        // disabled.
        final String flat = Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners");

        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        Intent intent = new Intent(this, ZAppEasyService.class);
        this.startService(intent);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        firstStartUpPrefs = getSharedPreferences("first_start_up", MODE_PRIVATE);
        firstStartUpEditor = firstStartUpPrefs.edit();
        // Counts application starts across all processes; commit writes synchronously before
        // startup goes on.
        firstStartUpEditor.putLong("times",firstStartUpPrefs.getLong("times",0)+1);
        firstStartUpEditor.commit();

        startWifiPrefs = getSharedPreferences("start_wifi", MODE_PRIVATE);
        startWifiEditor = startWifiPrefs.edit();
        startWifiEditor.putLong("start_app",System.currentTimeMillis());
        startWifiEditor.apply();

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        AccountSyncHelper.addSyncAccount(getApplicationContext());

        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // If no running process matches the pid, processName stays empty and the main-process
        // block below is skipped.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }

        Log.v("xq_process","application start,processName:"+processName+"    "+this.getPackageName());
        // Only the main process does the one-time startup work
        if(!TextUtils.isEmpty(this.getPackageName()))
            if(this.getPackageName().equals(processName)){
                SharedPreferences prefs = this.getSharedPreferences("first_start", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // This value is overwritten with the current time on every main-process start, not
                // only the first.
                editor.putLong("first_time",System.currentTimeMillis());
                editor.apply();

                AdCoordinator.getInstance().preloadAds(this);
                WeatherManager.getInstance().preloadAds(this);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isNotificationListenerEnabled()){
                            Intent intent = new Intent(ManagerApplication.this,STipsManagerActivity.class);
                            // NEW_TASK is required to start an activity from an Application
                            // context rather than an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("source","notificaion");
                            ManagerApplication.this.startActivity(intent);
                        }
                    }
                },30*1000);
            }
    }
}
