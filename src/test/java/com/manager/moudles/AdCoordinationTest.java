/*
 * Checks how AdCoordinator and the base activities spend cached ads. Setup fills the ecpm
 * interstitial and native caches, and each interstitial test compares cache sizes before and after
 * a show call to tell which order entry, if any, gave up an ad. Pacing is driven through the
 * "show_time" long in the "interstitialAd" preferences: helpers backdate it before a call and read
 * it back to see whether a show was recorded. The native test instead checks which cached view
 * ends up inside a given layout. Order strings from LookupKeys are comma-separated network codes,
 * which two switch helpers map to managers.
 */
package com.manager.moudles;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.manager.messenger.cmm.AppHost;
import com.manager.messenger.cmm.AppTestCase;
import com.manager.messenger.cmm.manageracitvity.HPrivacyManagerActivity;
import com.manager.moudles.grhty.util.AdUnitIds;
import com.manager.moudles.grhty.util.LookupKeys;
import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.manager.moudles.grhty.xcsad.AdmobInterstitialManager;
import com.manager.moudles.grhty.xcsad.CtrAdManager;
import com.manager.moudles.grhty.xcsad.FbInterstitialManager;
import com.manager.moudles.grhty.xcsad.InterstitialAdManager;
import com.manager.moudles.grhty.xcsad.NativeAdManager;
import com.manager.moudles.outactivity.VPhoneStateEasyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Facebook apps are not installed here, so the Facebook entries of every order hand over.
 */
public class AdCoordinationTest extends AppTestCase {

    /**
     * Opened after the loads; its "show_time" entry is the last-show timestamp that every pacing
     * check backdates and then reads.
     */
    private SharedPreferences interstitialPrefs;

    @Before
    public void fillTheCaches() {
        // Assigned before the loads below, which are the first calls here to run with these unit
        // ids.
        AdUnitIds.spareUnitIdE = "ecpm-interstitial";
        AdUnitIds.spareUnitIdF = "adx-interstitial";
        AdUnitIds.spareUnitIdI = "ecpm-native";
        AdUnitIds.spareUnitIdJ = "adx-native";
        InterstitialAdManager.getInstance().loadEcpmInterstitial(app);
        AdmobInterstitialManager.getInstance().loadEcpmAd(app);
        NativeAdManager.getInstance().loadEcpmNative(app);
        CtrAdManager.getInstance().loadEcpmAd(app);
        // The ad SDK classes here report a load only on a later turn of the main looper, which is
        // why the caches are read only after this idle().
        idle();
        interstitialPrefs = app.getSharedPreferences("interstitialAd", 0);
    }

    /** Interstitials each network holds, by the coordinator's code for it. */
    private static int interstitials(String code) {
        // trim() lets entries padded with spaces still match. Any code other than "2" or "3"
        // counts zero, so an entry that is skipped never looks as if it lost an ad.
        switch (code.trim()) {
            case "2":
                return InterstitialAdManager.getInstance().ecpmInterstitials.size();
            case "3":
                return AdmobInterstitialManager.getInstance().ecpmAds.size();
            default:
                return 0;
        }
    }

    private int[] interstitialsByOrder() {
        // Gives one count per order entry, by position, so two snapshots compared with
        // Arrays.equals show exactly which entry was spent. For example, order "2,3" with 2 and 1
        // cached ads gives {2, 1}.
        String[] order = LookupKeys.getInterstitialOrder().split(",");
        int[] counts = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            counts[i] = interstitials(order[i]);
        }
        return counts;
    }

    private void lastShownAgo(long millis) {
        // Sets the timestamp millis before now(); commit() finishes the write before the next
        // resume or show call reads it.
        interstitialPrefs.edit().putLong("show_time", now() - millis).commit();
    }

    /** Resumes the screen the given time after the last interstitial; true when it asked for one. */
    private boolean resumeShows(ActivityController<? extends Activity> screen, long sinceLastShow) {
        lastShownAgo(sinceLastShow);
        // A show is detected as any change to the stored timestamp during resume, so the value is
        // read back rather than recomputed.
        long before = interstitialPrefs.getLong("show_time", 0);
        screen.resume();
        boolean shown = interstitialPrefs.getLong("show_time", 0) != before;
        screen.pause();
        return shown;
    }

    @Test
    public void bothBaseActivitiesPaceInterstitialsAt8Then12Then15s() {
        // For each class, the just-too-early resume comes first and the on-time resume second, so
        // every threshold is probed 100 ms below it and at its exact value. The final 15 000
        // repeats to check that the pace stays at 15 s after the third show. For example, at the
        // first gap, 7 900 ms must not show and 8 000 ms must.
        for (Class<? extends Activity> type : Arrays.asList(HPrivacyManagerActivity.class, VPhoneStateEasyActivity.class)) {
            ActivityController<? extends Activity> early = Robolectric.buildActivity(type).create().start();
            ActivityController<? extends Activity> onTime = Robolectric.buildActivity(type).create().start();
            for (long gap : new long[]{8_000, 12_000, 15_000, 15_000}) {
                assertFalse(type + " " + gap, resumeShows(early, gap - 100));
                assertTrue(type + " " + gap, resumeShows(onTime, gap));
            }
        }
    }

    @Test
    public void interstitialOrderGoesToTheFirstNetworkWithAnAdOnceTheIntervalHasPassed() {
        // The interval setting is in seconds, so for example "10" becomes 10 000 ms.
        long interval = Integer.parseInt(LookupKeys.getInterstitialInterval()) * 1000L;
        int[] before = interstitialsByOrder();
        // When exactly the interval has passed, nothing may be spent; at interval + 1 ms, one ad
        // must be spent. This pins the check as strictly greater-than.
        lastShownAgo(interval);
        AdCoordinator.getInstance().showInterstitialAd(app, 0);
        assertTrue(Arrays.equals(before, interstitialsByOrder()));

        lastShownAgo(interval + 1);
        AdCoordinator.getInstance().showInterstitialAd(app, 0);
        int[] after = interstitialsByOrder();
        // Finds the first order entry holding any ad. For example, before = {0, 2} gives first = 1
        // and an expected after of {0, 1}. The loop would run past the array if every count were
        // zero.
        int first = 0;
        while (before[first] == 0) {
            first++;
        }
        before[first]--;
        assertTrue(Arrays.equals(before, after));
    }

    @Test
    public void interstitialOrderEndsAtItsLastEntry() {
        // The index of the last order entry; a start index one past it must do nothing.
        int last = LookupKeys.getInterstitialOrder().split(",").length - 1;
        int[] before = interstitialsByOrder();
        // Backdated well before both halves, so the start index is the only thing that differs
        // between them.
        lastShownAgo(60_000);
        // Neither the plain show nor the named show may spend anything when started past the end.
        AdCoordinator.getInstance().showInterstitialAd(app, last + 1);
        AdCoordinator.getInstance().showNamedAd(app, last + 1, "com.whatsapp");
        assertTrue(Arrays.equals(before, interstitialsByOrder()));

        AdCoordinator.getInstance().showInterstitialAd(app, last);
        // From the last entry at most one ad goes. Math.max keeps the expected count at 0 when
        // that entry holds none.
        before[last] = Math.max(0, before[last] - 1);
        assertTrue(Arrays.equals(before, interstitialsByOrder()));
    }

    @Test
    public void aNamedAdForAnAppWithoutALaunchActivityOpensNothingAfterTheAd() {
        // Unlike the other tests, a Facebook app is installed here, so Facebook entries are no
        // longer handed over. "com.example.gone" is not installed, so it has no launch activity.
        AppHost.install("com.facebook.katana", "Facebook");
        AdUnitIds.spareUnitIdA = "show-rate";
        AdUnitIds.spareUnitIdC = "ecpm";
        FbInterstitialManager facebook = FbInterstitialManager.getInstance();
        AdmobInterstitialManager admob = AdmobInterstitialManager.getInstance();
        facebook.loadEcpmAd(app);
        facebook.loadShowRateAd(app);
        admob.loadShowRateAd(app);
        idle();
        int last = LookupKeys.getAdOrder().split(",").length - 1;
        // Every manager's show runs twice. The looper is drained after each round so that the
        // opened and closed callbacks, which the SDK classes post on later turns, have run before
        // the final check.
        for (int k = 0; k < 2; k++) {
            facebook.showAd(app, last, "com.example.gone");
            admob.showAd(app, last, "com.example.gone");
            InterstitialAdManager.getInstance().showInterstitial(app, last, "com.example.gone");
            idle();
        }
        // None of the six shows may have started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The cached view that each native network would show first, by the coordinator's code. */
    private static NativeExpressAdView cachedNative(String code) {
        // Returns the first cached view without removing it; this throws if that cache is empty.
        // Any other code gives null, so the caller moves on to the next entry.
        switch (code.trim()) {
            case "2":
                return CtrAdManager.getInstance().ecpmAds.get(0).getAd();
            case "3":
                return NativeAdManager.getInstance().ecpmNatives.get(0).getAd();
            default:
                return null;
        }
    }

    private static boolean shows(RelativeLayout layout, View ad) {
        // Walks every ancestor, so the ad counts as shown even when it sits inside an intermediate
        // container.
        for (ViewParent parent = ad.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == layout) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bothNativeOrdersShowTheFirstNetworkWithAnAdAndEndAfterTheirLastEntry() {
        String[][] orders = {LookupKeys.getNativeOrder().split(","), LookupKeys.getSecondaryNativeOrder().split(",")};
        for (int o = 0; o < orders.length; o++) {
            // The expected view is the first one found along the order; entries mapping to null
            // are skipped.
            NativeExpressAdView expected = null;
            for (String code : orders[o]) {
                if ((expected = cachedNative(code)) != null) {
                    break;
                }
            }
            RelativeLayout layout = new RelativeLayout(app);
            // o selects the primary or secondary entry point, matching the order read for it.
            if (o == 0) {
                AdCoordinator.getInstance().showNativeAd(app, layout, 0);
            } else {
                AdCoordinator.getInstance().showSecondaryNativeAd(app, layout, 0);
            }
            assertTrue(shows(layout, expected));
            assertEquals(View.VISIBLE, layout.getVisibility());

            RelativeLayout beyond = new RelativeLayout(app);
            // Both calls start at the order's length, one past its last entry, so neither may add
            // anything to the layout.
            AdCoordinator.getInstance().showNativeAd(app, beyond, orders[o].length);
            AdCoordinator.getInstance().showSecondaryNativeAd(app, beyond, orders[o].length);
            assertEquals(0, beyond.getChildCount());
            // Both native caches are reloaded and drained so the next order starts from filled
            // caches after this pass's show.
            CtrAdManager.getInstance().loadEcpmAd(app);
            NativeAdManager.getInstance().loadEcpmNative(app);
            idle();
        }
    }
}
