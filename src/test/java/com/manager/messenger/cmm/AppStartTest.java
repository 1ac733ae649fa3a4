/*
 * Robolectric tests of what the app does when it starts, with afterStart overridden so that
 * neither notification access nor the clock is changed. One test checks the start counter, the
 * started service, Facebook SDK setup, the sync account with its manifest declarations, and that
 * at least one ad cache filled. The other two check that the tips screen appears after 30 seconds
 * only while notification access is missing.
 */
package com.manager.messenger.cmm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.provider.Settings;

import com.facebook.FacebookSdk;
import com.manager.messenger.cmm.manageracitvity.STipsManagerActivity;
import com.manager.messenger.cmm.servicemanager.ZAppEasyService;
import com.manager.moudles.grhty.xcsad.AdCoordinator;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestCase {

    /** These tests watch the start itself: its clock and the tips screen stay as they are. */
    @Override
    protected void afterStart() {
    }

    @Test
    public void startCountsServiceAnalyticsAccountAndAds() throws Exception {
        // "times" in "first_start_up" counts starts, and exactly one has happened in this test.
        assertEquals(1, app.getSharedPreferences("first_start_up", 0).getLong("times", 0));
        assertEquals(ZAppEasyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(FacebookSdk.isInitialized());

        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getPackageName());
        assertEquals(1, accounts.length);
        assertEquals(app.getString(R.string.app_name), accounts[0].name);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], app.getPackageName()));
        assertEquals(1, ContentResolver.getPeriodicSyncs(accounts[0], app.getPackageName()).size());
        // declared reads the XML resources, so the account type and authority written there must
        // match the package name that AccountSyncHelper uses at runtime.
        assertEquals(app.getPackageName(), declared("android.accounts.AccountAuthenticator", "accountType"));
        assertEquals(app.getPackageName(), declared("android.content.SyncAdapter", "accountType"));
        assertEquals(app.getPackageName(), declared("android.content.SyncAdapter", "contentAuthority"));
        assertNotNull(app.getPackageManager().resolveContentProvider(app.getPackageName(), 0));

        // Runs pending main-looper work, so ad loads queued during the start can finish before the
        // caches are counted.
        idle();
        AdCoordinator ads = AdCoordinator.getInstance();
        // The sum only needs to be above zero, so it passes if any single cache has an entry.
        assertTrue(ads.getInterstitialCacheCount() + ads.getBannerCacheCount() + ads.getNativeCacheCount() > 0);
    }

    /** An attribute of the meta-data XML of the app's service that answers the action. */
    private String declared(String action, String attribute) throws Exception {
        PackageManager pm = app.getPackageManager();
        XmlResourceParser xml = pm.resolveService(new Intent(action).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA).serviceInfo.loadXmlMetaData(pm, action);
        // Skips the document start and any whitespace, so the attributes are read from the root
        // element.
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        return xml.getAttributeValue("http://schemas.android.com/apk/res/android", attribute);
    }

    @Test
    public void tipsOpenAfter30sOnlyWithoutNotificationAccess() {
        // At 29 seconds no activity has started yet, and one more second crosses the 30-second
        // mark.
        idleFor(29_000);
        assertNull(shadowOf(app).getNextStartedActivity());
        idleFor(1_000);
        Intent tips = shadowOf(app).getNextStartedActivity();
        assertEquals(STipsManagerActivity.class.getName(), tips.getComponent().getClassName());
        assertTrue(tips.hasExtra("source"));
    }

    @Test
    public void noTipsWithNotificationAccess() {
        // The listener is written in its short form, relative to the package, instead of as a full
        // class name.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.servicemanager.XANLEasyService");
        idleFor(30_000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
