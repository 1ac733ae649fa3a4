/*
 * Robolectric tests of ChatAppBean ordering and parceling, of AppUsageSorter click counting, and
 * of how ZAppEasyService finds and ranks installed messengers. Packages are installed and the
 * service is bound through AppHost, and the app's clock reads NOW, so stored times can be compared
 * exactly.
 */
package com.manager.messenger.cmm;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Parcel;

import com.manager.messenger.cmm.chatapps.AppUsageSorter;
import com.manager.messenger.cmm.servicemanager.ZAppEasyService;
import com.manager.messenger.core.utilmanager.ChatAppBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatAppsTest extends AppTestCase {

    /**
     * Uses the package name as the label, so a parcelled label can be checked against a known
     * value.
     */
    private static ChatAppBean bean(String packageName, long launches) {
        ChatAppBean bean = new ChatAppBean();
        bean.setPackageName(packageName);
        bean.setLabel(packageName);
        bean.setLaunchCount(launches);
        return bean;
    }

    /**
     * Formats each bean as "package=count", so the order and the counts are checked in a single
     * assertion.
     */
    private static List<String> packages(List<ChatAppBean> beans) {
        List<String> names = new ArrayList<>();
        for (ChatAppBean bean : beans) {
            names.add(bean.getPackageName() + "=" + bean.getLaunchCount());
        }
        return names;
    }

    @Test
    public void beansSortByLaunchCountHighestFirstAndParcelLabelAndCount() {
        List<ChatAppBean> beans = new ArrayList<>(Arrays.asList(bean("a", 2), bean("b", 5), bean("c", 3)));
        // compareTo orders by launch count from highest to lowest: 2, 5 and 3 become 5, 3 and 2.
        Collections.sort(beans);
        assertEquals(Arrays.asList("b=5", "c=3", "a=2"), packages(beans));
        assertEquals(0, bean("x", 4).compareTo(bean("y", 4)));

        Parcel parcel = Parcel.obtain();
        bean("label", 7).writeToParcel(parcel, 0);
        // Writing leaves the read position at the end, so it is rewound before the bean is read
        // back.
        parcel.setDataPosition(0);
        ChatAppBean back = ChatAppBean.CREATOR.createFromParcel(parcel);
        assertEquals("label", back.getLabel());
        assertEquals(7, back.getLaunchCount());
    }

    @Test
    public void sorterKeepsClickedAppsByCountAndRefreshesTheSameList() {
        List<ChatAppBean> apps = Arrays.asList(bean("a", 0), bean("b", 0), bean("c", 0));
        AppUsageSorter.recordClick(app, "b");
        AppUsageSorter.recordClick(app, "c");
        AppUsageSorter.recordClick(app, "c");
        AppUsageSorter sorter = new AppUsageSorter();
        List<ChatAppBean> sorted = sorter.sortApps(app, apps);
        // "a" was never clicked and is absent; "c" (2 clicks) comes before "b" (1 click).
        assertEquals(Arrays.asList("c=2", "b=1"), packages(sorted));
        // The click time is stored under the package name plus "time" and equals NOW, because the
        // app's clock is set to NOW.
        assertEquals(NOW, app.getSharedPreferences("click_app", 0).getLong("c" + "time", 0));

        AppUsageSorter.recordClick(app, "a");
        AppUsageSorter.recordClick(app, "b");
        AppUsageSorter.recordClick(app, "b");
        // refresh updates the list object returned earlier, so the same sorted list is checked
        // again: b = 1+2 = 3, c = 2, a = 1.
        sorter.refresh(app);
        assertEquals(Arrays.asList("b=3", "c=2", "a=1"), packages(sorted));
    }

    @Test
    public void serviceFindsInstalledMessengersAndRanksThemByClicksWithoutUsageData() throws Exception {
        AppHost.install("com.whatsapp", "WhatsApp");
        AppHost.install("com.google.android.apps.fireball", "Allo");
        AppHost.install("com.example.notes", "Notes");
        AppUsageSorter.recordClick(app, "com.whatsapp");
        ZAppEasyService service = AppHost.bindMessengerService();
        // Notes is not listed, and both messengers found start at 0 launches.
        assertEquals(Arrays.asList("com.google.android.apps.fireball=0", "com.whatsapp=0"), packages(service.getAppList()));
        // The result holds only apps that have clicks, with their click counts.
        assertEquals(Arrays.asList("com.whatsapp=1"), packages(service.buildResultList()));
    }

    @Test
    public void serviceRanksByUsageStatsWhenThereAreSome() throws Exception {
        AppHost.install("com.whatsapp", "WhatsApp");
        AppHost.install("org.telegram.messenger", "Telegram");
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24 * 60 * 60 * 1000L;
        String[] names = {"com.whatsapp", "org.telegram.messenger", "com.example.notes"};
        for (int i = 0; i < names.length; i++) {
            UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(names[i])
                    .setFirstTimeStamp(NOW - 2 * day).setLastTimeStamp(NOW - day).setLastTimeUsed(NOW - day - i).build();
            // Launch counts are 4, 0 and -4 for i = 0, 1 and 2, so only WhatsApp has a positive
            // count in this bucket.
            stats.mLaunchCount = 4 - i * 4;
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
        }
        UsageStats dayBefore = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.whatsapp")
                .setFirstTimeStamp(NOW - 3 * day).setLastTimeStamp(NOW - 2 * day).setLastTimeUsed(NOW - 2 * day).build();
        // A second daily bucket for WhatsApp adds 3 launches, so the expected total is 4 + 3 = 7.
        dayBefore.mLaunchCount = 3;
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, dayBefore);
        ZAppEasyService service = AppHost.bindMessengerService();
        List<ChatAppBean> result = service.buildResultList();
        // Telegram has 0 launches and Notes is not a listed messenger, so WhatsApp is the only
        // entry.
        assertEquals(Arrays.asList("com.whatsapp=7"), packages(result));
        // The latest use across the buckets wins: NOW - day is later than NOW - 2 × day.
        assertEquals(NOW - day, (long) result.get(0).getLastUsed());
        assertEquals("WhatsApp", result.get(0).getLabel());
        // A second call returns the same list object, not a rebuilt copy.
        assertSame(result, service.buildResultList());
        assertTrue(result.size() == 1);
    }
}
