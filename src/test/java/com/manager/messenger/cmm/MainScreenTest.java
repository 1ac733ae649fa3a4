/*
 * Robolectric tests of the app's screens: the five-page main screen, the ongoing shortcut
 * notification, the exit screen with its ads, the tips screen and the privacy policy. The main
 * helper binds ZAppEasyService first, then builds GMainManagerActivity and runs the main looper,
 * so queued work has finished before anything is asserted. Most tests check their result through
 * the next started activity, the finishing flag, or what is visible in the view tree.
 */
package com.manager.messenger.cmm;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manager.messenger.cmm.chatapps.AppUsageSorter;
import com.manager.messenger.cmm.manageracitvity.DBackOffManagerActivity;
import com.manager.messenger.cmm.manageracitvity.GMainManagerActivity;
import com.manager.messenger.cmm.manageracitvity.HPrivacyManagerActivity;
import com.manager.messenger.cmm.manageracitvity.STipsManagerActivity;
import com.manager.messenger.core.utilmanager.NotificationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The service is bound before the activity is built, so the binding that the activity requests
     * is answered by the service with its finished scan.
     */
    private GMainManagerActivity main() throws InterruptedException {
        AppHost.bindMessengerService();
        GMainManagerActivity main = Robolectric.buildActivity(GMainManagerActivity.class).setup().get();
        idle();
        return main;
    }

    @Test
    public void mainShowsFivePagesAsksForSmsPostsShortcutAndBackOpensExit() throws Exception {
        GMainManagerActivity main = main();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        int[] tabs = {R.id.tab_chat_apps, R.id.tab_usage, R.id.tab_sms, R.id.tab_web_apps, R.id.tab_settings};
        assertEquals(tabs.length, pager.getAdapter().getCount());
        // The pager starts at page 0, so the tabs are clicked in reverse order and every click has
        // to move the pager.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        assertEquals(Manifest.permission.READ_SMS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // With the notification switch left at its default, starting the main screen posts exactly
        // one shortcut notification.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());

        main.onBackPressed();
        assertEquals(DBackOffManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Back opens the exit screen while the main screen stays open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void noShortcutWhileItsSettingIsOff() throws Exception {
        // commit writes the setting synchronously, so it is in place before main() starts the
        // screen.
        app.getSharedPreferences("switch_settings", 0).edit().putBoolean("switch_notification", false).commit();
        main();
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void shortcutNotificationIsOngoingAndOpensTheMainScreen() {
        NotificationHelper.showNotification(app, 1);
        // 233 is the notification id that the showNotification call posts under.
        Notification shortcut = shadowOf(notifications()).getNotification(233);
        // The flags must equal exactly FLAG_ONGOING_EVENT, not merely include it.
        assertEquals(Notification.FLAG_ONGOING_EVENT, shortcut.flags);

        // Inflating the RemoteViews gives a real view, so a click on relative_1 can fire its
        // pending intent.
        View view = shortcut.contentView.apply(app, new FrameLayout(app));
        view.findViewById(R.id.relative_1).performClick();
        assertEquals(GMainManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitShowsTotalAndAdsAndLeavesHomeOrReturns() throws Exception {
        AppHost.install("com.whatsapp", "WhatsApp");
        // Two recorded clicks are what text_times is expected to show as "2".
        AppUsageSorter.recordClick(app, "com.whatsapp");
        AppUsageSorter.recordClick(app, "com.whatsapp");
        AppHost.bindMessengerService();
        idle();

        DBackOffManagerActivity exit = Robolectric.buildActivity(DBackOffManagerActivity.class).setup().get();
        idle();
        assertEquals("2", ((TextView) exit.findViewById(R.id.text_times)).getText().toString());
        // Each of the two ad slots must be visible and hold at least one child view.
        for (int slot : new int[]{R.id.relative_ad_10, R.id.relative_ad_11}) {
            RelativeLayout ad = (RelativeLayout) exit.findViewById(slot);
            assertTrue(ad.getVisibility() == View.VISIBLE && ad.getChildCount() > 0);
        }

        exit.findViewById(R.id.img_cancel).performClick();
        assertTrue(exit.isFinishing());
        // Cancel only finishes the exit screen and starts nothing else.
        assertNull(shadowOf(exit).getNextStartedActivity());

        // Way 0 uses the back key and way 1 uses the back image; both must finish the screen and
        // go to the home screen.
        for (int way = 0; way < 2; way++) {
            DBackOffManagerActivity home = Robolectric.buildActivity(DBackOffManagerActivity.class).setup().get();
            if (way == 0) {
                home.onBackPressed();
            } else {
                home.findViewById(R.id.img_back).performClick();
            }
            assertTrue(home.isFinishing());
            assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        }
    }

    @Test
    public void tipsOpenTheNotificationAccessSettingOrClose() {
        STipsManagerActivity tips = Robolectric.buildActivity(STipsManagerActivity.class).setup().get();
        // The button opens the system settings page for notification listener access.
        tips.findViewById(R.id.button_open_settings).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(tips).getNextStartedActivity().getAction());

        STipsManagerActivity closed = Robolectric.buildActivity(STipsManagerActivity.class).setup().get();
        closed.findViewById(R.id.button_close).performClick();
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyShowsItsTextAndGoesBack() {
        HPrivacyManagerActivity privacy = Robolectric.buildActivity(HPrivacyManagerActivity.class).setup().get();
        // texts collects only visible, non-empty TextView text, so the policy text has to be both
        // present and shown.
        assertTrue(AppHost.texts(privacy.getWindow().getDecorView()).contains(app.getString(R.string.privacy_policy_text)));
        privacy.findViewById(R.id.button_back).performClick();
        assertTrue(privacy.isFinishing());
    }
}
