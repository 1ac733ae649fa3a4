package com.manager.messenger.cmm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;

import com.facebook.FacebookSdk;
import com.manager.messenger.cmm.manageracitvity.STipsManagerActivity;
import com.manager.messenger.cmm.servicemanager.ZAppEasyService;
import com.manager.moudles.grhty.xcsad.AdCoordinator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestCase {

    /** These tests watch the start itself: its clock and the tips screen stay as they are. */
    @Override
    protected void afterStart() {
    }

    @Test
    public void startCountsServiceAnalyticsAccountAndAds() {
        assertEquals(1, app.getSharedPreferences("first_start_up", 0).getLong("times", 0));
        assertEquals(ZAppEasyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(FacebookSdk.isInitialized());

        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getPackageName());
        assertEquals(1, accounts.length);
        assertEquals(app.getString(R.string.app_name), accounts[0].name);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], app.getPackageName()));
        assertEquals(1, ContentResolver.getPeriodicSyncs(accounts[0], app.getPackageName()).size());

        idle();
        AdCoordinator ads = AdCoordinator.getInstance();
        assertTrue(ads.getInterstitialCacheCount() + ads.getNativeCacheCount() + ads.getFacebookNativeCacheCount() > 0);
    }

    @Test
    public void tipsOpenAfter30sOnlyWithoutNotificationAccess() {
        idleFor(29_000);
        assertNull(shadowOf(app).getNextStartedActivity());
        idleFor(1_000);
        Intent tips = shadowOf(app).getNextStartedActivity();
        assertEquals(STipsManagerActivity.class.getName(), tips.getComponent().getClassName());
        assertTrue(tips.hasExtra("source"));
    }

    @Test
    public void noTipsWithNotificationAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.servicemanager.XANLEasyService");
        idleFor(30_000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
