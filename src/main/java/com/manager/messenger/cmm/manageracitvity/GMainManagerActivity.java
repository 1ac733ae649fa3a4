/*
 * Builds the main screen as a ViewPager whose adapter makes one fragment per entry in TAB_IDS, and
 * gives each tab view a click listener that moves the pager to the page with the same index. With
 * the pager set up, onCreate asks for READ_SMS if it is not yet granted, then posts the shortcut
 * notification when the stored switch allows it. Back press starts DBackOffManagerActivity rather
 * than finishing this activity.
 */
package com.manager.messenger.cmm.manageracitvity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.manager.messenger.cmm.R;
import com.manager.messenger.cmm.fragment.AppListFragment;
import com.manager.messenger.cmm.fragment.AppUsageFragment;
import com.manager.messenger.cmm.fragment.FreeAppsFragment;
import com.manager.messenger.cmm.fragment.SettingsFragment;
import com.manager.messenger.cmm.fragment.SmsFragment;
import com.manager.messenger.cmm.managerbase.InterstitialAdActivity;
import com.manager.messenger.core.utilmanager.NotificationHelper;

/**
 * Main screen: five pages, each one tap away from its button. Back opens the exit screen.
 */
public class GMainManagerActivity extends InterstitialAdActivity {

    /**
     * Index i here must match case i in getItem, since both the tab listeners and getCount rely on
     * this array; a new tab needs a new case as well.
     */
    private static final int[] TAB_IDS = {R.id.tab_chat_apps, R.id.tab_usage, R.id.tab_sms,
            R.id.tab_web_apps, R.id.tab_settings};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final ViewPager pager = findViewById(R.id.pager);
        // A limit of length - 1 (4 for five pages) keeps every page alive once created, so
        // switching tabs never rebuilds a fragment.
        pager.setOffscreenPageLimit(TAB_IDS.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new AppListFragment();
                    case 1:
                        return new AppUsageFragment();
                    case 2:
                        return new SmsFragment();
                    case 3:
                        return new FreeAppsFragment();
                    // getCount bounds positions to 0 through 4, so only position 4 reaches this
                    // default.
                    default:
                        return new SettingsFragment();
                }
            }

            @Override
            public int getCount() {
                return TAB_IDS.length;
            }
        });
        for (int i = 0; i < TAB_IDS.length; i++) {
            // The anonymous listener can capture only an effectively final local, so the loop
            // index is copied for each tab.
            final int page = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }

        // SmsFragment only checks the permission, and reloads on resume once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            // The request runs on every onCreate for as long as the permission stays denied.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, 1);
        }

        // The shortcut notification follows the settings page's switch, which defaults to on.
        SharedPreferences settings = getSharedPreferences("switch_settings", MODE_PRIVATE);
        if (settings.getBoolean("switch_notification", true)) {
            NotificationHelper.showNotification(this, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes this activity by itself; the
        // exit screen decides what happens next.
        startActivity(new Intent(this, DBackOffManagerActivity.class));
    }
}
