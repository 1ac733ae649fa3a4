/*
 * Checks the splash screen's timed hand-over and the click summary that a later start shows. The
 * splash helper idles just short of 3 s and then to 3 s, returning the class the splash opened.
 * The "times" value in the "first_start_up" preferences picks the main screen or the summary. The
 * summary helper records four taps on two messengers, then starts the summary after binding the
 * service. Its tests check the pie, the total, the row formats, and that the main screen opens
 * once, whether by timeout, back or up.
 */
package com.manager.messenger.cmm;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.manager.messenger.cmm.Weclome.WeclomeActivity;
import com.manager.messenger.cmm.chatapps.AppUsageSorter;
import com.manager.messenger.cmm.manageracitvity.AWelcome2ManagerActivity;
import com.manager.messenger.cmm.manageracitvity.GMainManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashAndSummaryTest extends AppTestCase {

    /**
     * Returns the class of the activity the splash started, failing if that class cannot be
     * loaded.
     */
    private Class<?> splashOpens() {
        WeclomeActivity splash = Robolectric.buildActivity(WeclomeActivity.class).setup().get();
        // After 2,900 ms nothing has started yet; the next 100 ms make 3 s, when the splash must
        // finish and start its successor.
        idleFor(2_900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        assertTrue(splash.isFinishing());
        try {
            return Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstStartOpensTheMainScreenUnlessTheSplashIsLeftFirst() {
        assertEquals(GMainManagerActivity.class, splashOpens());

        ActivityController<WeclomeActivity> left = Robolectric.buildActivity(WeclomeActivity.class).setup();
        // The splash is left and destroyed before its 3 s have passed.
        left.pause().stop().destroy();
        idleFor(3_000);
        // Nothing starts after the destroy, so leaving the splash cancels its pending hand-over.
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void secondStartOpensTheSummary() {
        // A stored "times" of 2 makes the splash open the summary instead of the main screen.
        app.getSharedPreferences("first_start_up", 0).edit().putLong("times", 2).commit();
        assertEquals(AWelcome2ManagerActivity.class, splashOpens());
    }

    private ActivityController<AWelcome2ManagerActivity> summary() throws InterruptedException {
        AppHost.install("com.whatsapp", "WhatsApp");
        AppHost.install("org.telegram.messenger", "Telegram");
        AppUsageSorter.recordClick(app, "org.telegram.messenger");
        // WhatsApp gets three taps and Telegram one, giving a total of 4 and the slices {3, 1}.
        for (int i = 0; i < 3; i++) {
            AppUsageSorter.recordClick(app, "com.whatsapp");
        }
        AppHost.bindMessengerService();
        ActivityController<AWelcome2ManagerActivity> summary = Robolectric.buildActivity(AWelcome2ManagerActivity.class).setup();
        idle();
        return summary;
    }

    @Test
    public void summaryShowsPieTotalAndCountsThenMainAfter10s() throws Exception {
        AWelcome2ManagerActivity summary = summary().get();
        AppHost.layout(summary.getWindow().getDecorView());

        // As on the usage page, the pie slices are read by reflection and ordered by descending
        // count.
        assertArrayEquals(new long[]{3, 1}, (long[]) ReflectionHelpers.getField(summary.findViewById(R.id.pv_content), "parts"));
        assertEquals("4", ((TextView) summary.findViewById(R.id.tv_click_count)).getText().toString());
        RecyclerView list = (RecyclerView) summary.findViewById(R.id.rv_click_apps);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        TextView count = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_count);
        assertEquals("WhatsApp", first.getText().toString());
        // The summary rows format the count as the number, then " x", so WhatsApp's three taps
        // read "3 x".
        assertEquals("3 x", count.getText().toString());

        // Drains starts made while the activity set up, so the later read sees only the timeout's
        // start.
        shadowOf(summary).getNextStartedActivity();
        // Ten seconds after setup the summary finishes itself and starts the main screen.
        idleFor(10_000);
        assertTrue(summary.isFinishing());
        assertEquals(GMainManagerActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void summaryBackAndUpOpenTheMainScreenOnce() throws Exception {
        ActivityController<AWelcome2ManagerActivity> back = summary();
        AWelcome2ManagerActivity summary = back.get();
        shadowOf(summary).getNextStartedActivity();
        // Back is consumed, since onKeyDown returns true, and it starts the main screen at once.
        assertTrue(summary.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(GMainManagerActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        back.pause().stop().destroy();
        idleFor(10_000);
        // After the destroy the 10 s timer starts nothing more, so the main screen opens only
        // once.
        assertNull(shadowOf(summary).getNextStartedActivity());

        AWelcome2ManagerActivity up = Robolectric.buildActivity(AWelcome2ManagerActivity.class).setup().get();
        // The action bar shows the up arrow, which lets the menu's home item be clicked.
        assertTrue((up.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(up).getNextStartedActivity();
        // Up finishes the summary and starts the main screen, as back does.
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
        assertEquals(GMainManagerActivity.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
    }
}
