/*
 * Feeds notifications from chosen packages into the listener service and reads back what it
 * reposts from the shadowed notification manager. Setup installs two messenger apps, whose labels
 * become repost titles. Each test posts through the helper, then reads the manager's list, where a
 * repost's id is its index.
 */
package com.manager.messenger.cmm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.manager.messenger.cmm.servicemanager.XANLEasyService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationListenerTest extends AppTestCase {

    private XANLEasyService listener;
    /**
     * Holds the notifications the app itself posts; the tests read reposts from it by id.
     */
    private ShadowNotificationManager shown;

    @Before
    public void startListener() {
        AppHost.install("com.whatsapp", "WhatsApp");
        AppHost.install("org.telegram.messenger", "Telegram");
        listener = Robolectric.setupService(XANLEasyService.class);
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Every post carries the same source id 1, so any difference in repost ids comes from the
     * listener and not from the source.
     */
    private Notification post(String packageName, String text, PendingIntent tap) {
        Notification posted = new NotificationCompat.Builder(app).setSmallIcon(R.drawable.icon)
                .setContentText(text).setContentIntent(tap).build();
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
                posted, Process.myUserHandle(), null, 0L));
        return posted;
    }

    private static String text(Notification notification, String key) {
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void repostsWithLabelTextAndTapThatCancels() {
        PendingIntent tap = PendingIntent.getActivity(app, 0, new Intent("chat.open"), 0);
        post("com.whatsapp", "hello", tap);
        Notification reposted = shown.getNotification(0);
        // The repost takes the installed app's label as its title and keeps the original text and
        // tap intent as they were.
        assertEquals("WhatsApp", text(reposted, Notification.EXTRA_TITLE));
        assertEquals("hello", text(reposted, Notification.EXTRA_TEXT));
        assertSame(tap, reposted.contentIntent);
        // Auto-cancel is expected, so tapping the repost also dismisses it.
        assertTrue((reposted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void idAdvancesOnAChangeOfPackage() {
        // Worked case: both WhatsApp posts land on repost id 0, so "second" replaces "first". The
        // system package is skipped, and Telegram, a new package, gets id 1, leaving two shown.
        post("com.whatsapp", "first", null);
        post("com.whatsapp", "second", null);
        post("com.android.mms", "system", null);
        post("org.telegram.messenger", "third", null);
        assertEquals(2, shown.size());
        assertEquals("second", text(shown.getNotification(0), Notification.EXTRA_TEXT));
        assertEquals("third", text(shown.getNotification(1), Notification.EXTRA_TEXT));
    }

    @Test
    public void skipsSystemAndOwnNotifications() {
        // Neither the system messaging package nor the app's own package may produce any repost.
        post("com.android.mms", "system", null);
        post(app.getPackageName(), "own", null);
        assertEquals(0, shown.size());
    }
}
