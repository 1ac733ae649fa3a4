/*
 * Drives the main screen's pages through their fragments and checks lists, texts, stored counters
 * and the activities each tap starts. The helper builds the main activity once per test, after
 * binding the messenger service, and later lookups reuse it. Clearing the field forces a fresh
 * start, which lets a test check what survives a restart. Stored tap counts live in the
 * "click_app" preferences, keyed by package name, and the usage pages read them back.
 */
package com.manager.messenger.cmm;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.manager.messenger.cmm.chatapps.AppUsageSorter;
import com.manager.messenger.cmm.fragment.AppListFragment;
import com.manager.messenger.cmm.fragment.AppUsageFragment;
import com.manager.messenger.cmm.fragment.FreeAppsFragment;
import com.manager.messenger.cmm.fragment.SettingsFragment;
import com.manager.messenger.cmm.fragment.SmsFragment;
import com.manager.messenger.cmm.manageracitvity.FWebViewManagerActicity;
import com.manager.messenger.cmm.manageracitvity.GMainManagerActivity;
import com.manager.messenger.cmm.manageracitvity.HPrivacyManagerActivity;
import com.manager.messenger.core.utilmanager.DateFormatter;
import com.manager.moudles.grhty.util.LookupKeys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends AppTestCase {

    /**
     * Built lazily by the page helper and shared by every lookup in one test; null means the next
     * lookup starts a new activity.
     */
    private GMainManagerActivity main;

    /**
     * Finds the fragment of the given type among those the main activity holds and lays out its
     * view, so the lists have their view holders. The first call also binds the service, starts
     * the activity and runs pending work before the layout.
     */
    private View page(Class<? extends Fragment> type) throws InterruptedException {
        if (main == null) {
            AppHost.bindMessengerService();
            main = Robolectric.buildActivity(GMainManagerActivity.class).setup().get();
            idle();
            AppHost.layout(main.getWindow().getDecorView());
        }
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                AppHost.layout(fragment.getView());
                return fragment.getView();
            }
        }
        // No fragment of that type is attached, so the lookup fails the test with the missing
        // type.
        throw new AssertionError(type);
    }

    /**
     * Works only for rows that have already been laid out; an unbound position yields null and a
     * NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void chatAppTapCountsAndOpensTheMessengerOnlyAfterTheNamedAd() throws Exception {
        AppHost.install("org.telegram.messenger", "Telegram");
        AppHost.install("com.whatsapp", "WhatsApp");
        RecyclerView grid = (RecyclerView) page(AppListFragment.class).findViewById(R.id.rv_app_list);
        assertEquals(2, grid.getAdapter().getItemCount());
        // WhatsApp comes before Telegram although it was installed second, so the grid does not
        // follow install order.
        assertEquals("WhatsApp", text(row(grid, 0), R.id.tv_name));
        assertEquals("Telegram", text(row(grid, 1), R.id.tv_name));

        // Waits one second past the interstitial interval, read in seconds from the remote keys,
        // so that an ad is due at the tap.
        idleFor(Integer.parseInt(LookupKeys.getInterstitialInterval()) * 1000L + 1000);
        // Drains earlier starts so the next read sees only what the tap starts.
        shadowOf(main).getNextStartedActivity();
        row(grid, 0).performClick();
        assertEquals(1, app.getSharedPreferences("click_app", 0).getLong("com.whatsapp", 0));
        // The tap counts at once but starts nothing yet; the messenger opens only once the queued
        // work runs.
        assertNull(shadowOf(main).getNextStartedActivity());
        idle();
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void usagePageShowsCountsTimesAndTotalAndCountsTaps() throws Exception {
        AppHost.install("com.whatsapp", "WhatsApp");
        AppHost.install("org.telegram.messenger", "Telegram");
        AppUsageSorter.recordClick(app, "org.telegram.messenger");
        AppUsageSorter.recordClick(app, "org.telegram.messenger");
        AppUsageSorter.recordClick(app, "com.whatsapp");
        View page = page(AppUsageFragment.class);

        // The pie's private parts array is read by reflection: Telegram's two taps come before
        // WhatsApp's one, so slices follow descending count.
        assertArrayEquals(new long[]{2, 1}, (long[]) ReflectionHelpers.getField(page.findViewById(R.id.pv_content), "parts"));
        assertEquals("3", text(page, R.id.tv_click_count));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_click_apps);
        assertEquals("Telegram", text(row(list, 0), R.id.tv_name));
        // This page formats the count as " x2", a leading space then the number, unlike the
        // summary screen's "3 x".
        assertEquals(" x2", text(row(list, 0), R.id.tv_count));
        // Each tap also stores a time under the package name plus "time", and the row shows that
        // time through the app's date formatter.
        long clicked = app.getSharedPreferences("click_app", 0).getLong("org.telegram.messenger" + "time", 0);
        assertEquals(DateFormatter.formatTime(clicked), text(row(list, 0), R.id.tv_times));

        row(list, 1).performClick();
        // WhatsApp had one recorded tap, so tapping its row raises the count to 2.
        assertEquals(2, app.getSharedPreferences("click_app", 0).getLong("com.whatsapp", 0));
    }

    /** The SMS inbox as the content resolver hands it over; it records the order asked for. */
    private static class Inbox extends BaseCursor {
        /**
         * Column indices come from this list, so "address" is 0 and "body" is 1; an unknown name
         * gives -1, and reading it would go out of bounds.
         */
        private final List<String> columns = Arrays.asList("address", "body");
        private final String[][] rows;
        /**
         * Starts before the first row, so the first moveToNext lands on row 0 and the one after
         * the last row returns false.
         */
        private int position = -1;
        /**
         * Set by the content resolver's query, so the test can check the order the page asked for.
         */
        String sortOrder;

        Inbox(String[]... rows) {
            this.rows = rows;
        }

        @Override
        public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public boolean moveToNext() {
            return ++position < rows.length;
        }

        @Override
        public int getColumnIndex(String name) {
            return columns.indexOf(name);
        }

        @Override
        public String getString(int column) {
            return rows[position][column];
        }

        @Override
        public void close() {
        }
    }

    @Test
    public void smsPageListsNewestFirstAndATapWritesToTheSender() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        Inbox inbox = new Inbox(new String[]{"+111", "newest"}, new String[]{"+222", "older"});
        shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://sms/"), inbox);
        RecyclerView list = (RecyclerView) page(SmsFragment.class).findViewById(R.id.sms_listview);

        // The page must ask the provider for date descending, so the inbox's first row counts as
        // newest and is listed first.
        assertEquals("date desc", inbox.sortOrder);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("+111", text(row(list, 0), R.id.phone));
        assertEquals("newest", text(row(list, 0), R.id.msg));

        shadowOf(main).getNextStartedActivity();
        row(list, 1).performClick();
        Intent write = shadowOf(main).getNextStartedActivity();
        // Tapping the second row opens a compose intent addressed to that row's sender, "+222".
        assertEquals(Intent.ACTION_SENDTO, write.getAction());
        assertEquals(Uri.parse("smsto:+222"), write.getData());
    }

    @Test
    public void smsPageStaysEmptyWithoutAnSmsProviderOrThePermission() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // With the permission but no cursor registered for the SMS URI, the page still sets an
        // adapter, with zero rows.
        assertEquals(0, ((RecyclerView) page(SmsFragment.class).findViewById(R.id.sms_listview)).getAdapter().getItemCount());

        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://sms/"), new Inbox(new String[]{"+111", "hidden"}));
        // Forces a new main activity, so the page is built again under the denied permission.
        main = null;
        // Without the permission no adapter is set at all, even though a cursor with a row is now
        // registered.
        assertNull(((RecyclerView) page(SmsFragment.class).findViewById(R.id.sms_listview)).getAdapter());
    }

    @Test
    public void webAppOpensItsSiteWhoseLinksTheWebViewFollowsUntilBack() throws Exception {
        GridView grid = (GridView) page(FreeAppsFragment.class).findViewById(R.id.gv);
        assertEquals(48, grid.getAdapter().getCount());
        shadowOf(main).getNextStartedActivity();
        grid.performItemClick(null, 5, 5);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FWebViewManagerActicity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://vk.com/", open.getStringExtra("name"));

        FWebViewManagerActicity site = Robolectric.buildActivity(FWebViewManagerActicity.class, open).setup().get();
        WebView web = (WebView) site.findViewById(R.id.wb);
        assertEquals("https://vk.com/", shadowOf(web).getLastLoadedUrl());
        // The client returns true and loads the link in the same WebView itself, so links stay
        // inside the app's page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(web).getLastLoadedUrl());
        // The back control finishes the site activity rather than going back in the WebView's
        // history.
        site.findViewById(R.id.fanhui).performClick();
        assertTrue(site.isFinishing());
    }

    @Test
    public void settingsShowVersionOpenPrivacyAndKeepSwitchesAcrossStarts() throws Exception {
        View page = page(SettingsFragment.class);
        assertEquals("v1.0", text(page, R.id.text_version_name));
        SwitchCompat notification = (SwitchCompat) page.findViewById(R.id.switch_notification);
        SwitchCompat screen = (SwitchCompat) page.findViewById(R.id.switch_screen);
        // Both switches start on when nothing has been stored yet.
        assertTrue(notification.isChecked() && screen.isChecked());

        page.findViewById(R.id.relative_priacy_policy).performClick();
        assertEquals(HPrivacyManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Turning the notification switch off must be stored: after the restart it stays off while
        // the screen switch stays on.
        notification.performClick();
        main = null;
        View again = page(SettingsFragment.class);
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_notification)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_screen)).isChecked());
    }
}
