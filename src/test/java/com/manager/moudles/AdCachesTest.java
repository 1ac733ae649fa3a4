/*
 * Checks how the ad managers fill, trim, cap and use their caches, and how showing falls through
 * the configured order. Each test first runs pending work, so the start's preload has landed, and
 * then resets the statics. Tests then set unit ids directly in the shared AdUnitIds fields, seed
 * caches with hand-made entries, and run queued work so the loads arrive. Counts are read from
 * each manager's lists and from the coordinator's per-kind totals.
 */
package com.manager.moudles;

import android.view.View;
import android.widget.RelativeLayout;

import com.manager.messenger.cmm.AppHost;
import com.manager.messenger.cmm.AppTestCase;
import com.manager.moudles.grhty.grhty.BannerAdEntry;
import com.manager.moudles.grhty.grhty.InterstitialAdEntry;
import com.manager.moudles.grhty.grhty.NativeAdEntry;
import com.manager.moudles.grhty.grhty.NativeExpressAdEntry;
import com.manager.moudles.grhty.util.AdUnitIds;
import com.manager.moudles.grhty.util.LookupKeys;
import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.manager.moudles.grhty.xcsad.AdManager;
import com.manager.moudles.grhty.xcsad.AdmobInterstitialManager;
import com.manager.moudles.grhty.xcsad.BannerAdManager;
import com.manager.moudles.grhty.xcsad.CtrAdManager;
import com.manager.moudles.grhty.xcsad.FacebookNativeAdManager;
import com.manager.moudles.grhty.xcsad.FbInterstitialManager;
import com.manager.moudles.grhty.xcsad.InterstitialAdManager;
import com.manager.moudles.grhty.xcsad.NativeAdManager;
import com.manager.moudles.keep.myweather.WeatherManager;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AdCachesTest extends AppTestCase {

    /**
     * Thirty minutes plus one millisecond (1,800,001 ms), just past the age at which an entry
     * counts as stale.
     */
    private static final long STALE = 30 * 60 * 1000L + 1;

    /** The start's preload lands first; each test then begins with empty caches. */
    @Before
    public void emptyCaches() throws Exception {
        idle();
        resetStatics();
    }

    /** The unit ids of the three managers that read spare ids E to J. */
    private static void setSpareIds() {
        AdUnitIds.spareUnitIdE = "ecpm-interstitial";
        AdUnitIds.spareUnitIdF = "adx-interstitial";
        AdUnitIds.spareUnitIdG = "primary-banner";
        AdUnitIds.spareUnitIdH = "secondary-banner";
        AdUnitIds.spareUnitIdI = "ecpm-native";
        AdUnitIds.spareUnitIdJ = "adx-native";
    }

    @Test
    public void weatherPreloadReachesEveryLoadOfTheNewManagersAndEmptyIdsLoadNothing() throws Exception {
        // Blanks every public String unit id, so only the six spare ids set next can load
        // anything.
        for (Field field : AdUnitIds.class.getFields()) {
            if (field.getType() == String.class) {
                field.set(null, "");
            }
        }
        setSpareIds();
        WeatherManager.getInstance().preloadAds(app);
        idle();
        // One preload puts exactly one entry in each of the six caches fed by ids E to J.
        assertEquals(1, InterstitialAdManager.getInstance().ecpmInterstitials.size());
        assertEquals(1, InterstitialAdManager.getInstance().adxInterstitials.size());
        assertEquals(1, BannerAdManager.getInstance().primaryAds.size());
        assertEquals(1, BannerAdManager.getInstance().secondaryAds.size());
        assertEquals(1, NativeAdManager.getInstance().ecpmNatives.size());
        assertEquals(1, NativeAdManager.getInstance().adxNatives.size());
        AdCoordinator ads = AdCoordinator.getInstance();
        // Each coordinator total is 2, one per manager of that kind, so the blank ids added
        // nothing.
        assertEquals(2, ads.getInterstitialCacheCount());
        assertEquals(2, ads.getBannerCacheCount());
        assertEquals(2, ads.getNativeCacheCount());
    }

    private static InterstitialAdEntry interstitial(long time, boolean shown) {
        InterstitialAdEntry entry = new InterstitialAdEntry();
        entry.setTime(time);
        entry.setShown(shown);
        return entry;
    }

    private static BannerAdEntry banner(long time, boolean shown) {
        BannerAdEntry entry = new BannerAdEntry();
        entry.setTime(time);
        entry.setShown(shown);
        return entry;
    }

    private static NativeExpressAdEntry express(long time, boolean shown) {
        NativeExpressAdEntry entry = new NativeExpressAdEntry();
        entry.setTime(time);
        entry.setShown(shown);
        return entry;
    }

    private static NativeAdEntry facebook(long time, boolean shown) {
        NativeAdEntry entry = new NativeAdEntry();
        entry.setTime(time);
        entry.setShown(shown);
        return entry;
    }

    /** The load that arrived is the only entry left, and the newest. */
    private static <T> void assertOnlyFresh(List<T> cache, T old) throws Exception {
        // Calls getTime by reflection, so one helper serves all four entry types.
        assertEquals(1, cache.size());
        assertTrue(cache.get(0) != old);
        assertEquals(now(), (long) (Long) cache.get(0).getClass().getMethod("getTime").invoke(cache.get(0)));
    }

    /**
     * In each pair of managers the first held a stale entry and the second a used one; loads go
     * below every cap here.
     */
    @Test
    public void everyLoadKeepsTheNewestAndDropsUsedAndStaleEntries() throws Exception {
        setSpareIds();
        // The Facebook native loads need both their own unit id and an installed Facebook app.
        AdUnitIds.spareUnitIdB = "facebook-native";
        AppHost.install("com.facebook.katana", "Facebook");
        // One millisecond past the stale age, so the first entry of each pair must be dropped.
        long stale = now() - STALE;

        AdmobInterstitialManager admob = AdmobInterstitialManager.getInstance();
        InterstitialAdManager adx = InterstitialAdManager.getInstance();
        AdManager banners = AdManager.getInstance();
        BannerAdManager spareBanners = BannerAdManager.getInstance();
        CtrAdManager ctr = CtrAdManager.getInstance();
        NativeAdManager natives = NativeAdManager.getInstance();
        FacebookNativeAdManager facebook = FacebookNativeAdManager.getInstance();

        // In each pair, index 0 is stale and unshown and goes to the first manager; index 1 is
        // fresh but already shown and goes to the second.
        InterstitialAdEntry[] i = {interstitial(stale, false), interstitial(now(), true)};
        admob.ecpmAds.add(i[0]);
        adx.ecpmInterstitials.add(i[1]);
        BannerAdEntry[] b = {banner(stale, false), banner(now(), true)};
        banners.primaryBanners.add(b[0]);
        spareBanners.primaryAds.add(b[1]);
        NativeExpressAdEntry[] n = {express(stale, false), express(now(), true)};
        ctr.ctrAds.add(n[0]);
        natives.ecpmNatives.add(n[1]);

        admob.loadEcpmAd(app);
        adx.loadEcpmInterstitial(app);
        banners.loadPrimaryBanner(app);
        spareBanners.loadPrimaryAd(app);
        ctr.loadCtrAd(app);
        natives.loadEcpmNative(app);
        idle();
        // Each load leaves only its new entry, time-stamped now, whether the old one was stale or
        // already used.
        assertOnlyFresh(admob.ecpmAds, i[0]);
        assertOnlyFresh(adx.ecpmInterstitials, i[1]);
        assertOnlyFresh(banners.primaryBanners, b[0]);
        assertOnlyFresh(spareBanners.primaryAds, b[1]);
        assertOnlyFresh(ctr.ctrAds, n[0]);
        assertOnlyFresh(natives.ecpmNatives, n[1]);

        NativeAdEntry[] f = {facebook(stale, false), facebook(now(), true)};
        // Empties the other two native caches before the Facebook load.
        ctr.ctrAds.clear();
        natives.ecpmNatives.clear();
        facebook.adQueue.add(f[0]);
        facebook.adQueue.add(f[1]);
        facebook.loadAds(app);
        idle();
        // The Facebook load fills its queue with three new entries and neither old one remains.
        assertEquals(3, facebook.adQueue.size());
        assertFalse(facebook.adQueue.contains(f[0]) || facebook.adQueue.contains(f[1]));
    }

    @Test
    public void facebookInterstitialsLoadOnlyWithAFacebookAppUpToTheirCapsAndFollowTheirSwitch() {
        AdUnitIds.spareUnitIdA = "show-rate";
        AdUnitIds.spareUnitIdC = "ecpm";
        FbInterstitialManager facebook = FbInterstitialManager.getInstance();
        // No Facebook app is installed yet, so neither load adds anything.
        facebook.loadShowRateAd(app);
        facebook.loadEcpmAd(app);
        idle();
        assertEquals(0, facebook.showRateAds.size() + facebook.ecpmAds.size());

        AppHost.install("com.facebook.katana", "Facebook");
        // Three rounds of both loads run, each round waiting for arrival; the caps then hold ecpm
        // at 2 and show-rate at 1.
        for (int k = 0; k < 3; k++) {
            facebook.loadEcpmAd(app);
            facebook.loadShowRateAd(app);
            idle();
        }
        assertEquals(2, facebook.ecpmAds.size());
        assertEquals(1, facebook.showRateAds.size());

        // A switch value of "0" means off; any other value counts as on.
        boolean on = !"0".equals(LookupKeys.getFbInterstitialSwitch());
        // Shows from the last position of the order, so the Facebook manager must serve the ad
        // itself.
        facebook.showAd(app, LookupKeys.getAdOrder().split(",").length - 1, null);
        // With the switch on, one ecpm ad is used, leaving 1; when off, both stay.
        assertEquals(on ? 1 : 2, facebook.ecpmAds.size());
    }

    @Test
    public void theNewManagersLoadOnlyBelowTheSharedCapOfThreeWhenAskedAndWhenTheAdArrives() throws Exception {
        setSpareIds();
        AdmobInterstitialManager admob = AdmobInterstitialManager.getInstance();
        AdManager banners = AdManager.getInstance();
        CtrAdManager ctr = CtrAdManager.getInstance();
        // Seeds two entries in each older manager, so the shared count per kind is 2, below the
        // cap of 3.
        for (int k = 0; k < 2; k++) {
            admob.showRateAds.add(interstitial(now(), false));
            banners.primaryBanners.add(banner(now(), false));
            ctr.ctrAds.add(express(now(), false));
        }
        // These loads are asked for at a count of 2, so they start.
        InterstitialAdManager.getInstance().loadAdxInterstitial(app);
        BannerAdManager.getInstance().loadSecondaryAd(app);
        NativeAdManager.getInstance().loadAdmobNative(app);
        // A third entry lands before the loads arrive, so at arrival the count is already 3 and
        // the arriving ad is dropped.
        admob.showRateAds.add(interstitial(now(), false));
        banners.primaryBanners.add(banner(now(), false));
        ctr.ctrAds.add(express(now(), false));
        idle();
        // Asked at a count of 3, these loads start nothing.
        InterstitialAdManager.getInstance().loadEcpmInterstitial(app);
        BannerAdManager.getInstance().loadPrimaryAd(app);
        NativeAdManager.getInstance().loadEcpmNative(app);
        idle();
        // Worked totals: 2 seeded, plus 1 added, and neither round's load kept, gives 3 for each
        // kind.
        assertEquals(3, AdCoordinator.getInstance().getInterstitialCacheCount());
        assertEquals(3, AdCoordinator.getInstance().getBannerCacheCount());
        assertEquals(3, AdCoordinator.getInstance().getNativeCacheCount());
    }

    @Test
    public void theNewManagersShowTheNewestCachedAdAndRecordIt() throws Exception {
        setSpareIds();
        for (int k = 0; k < 2; k++) {
            InterstitialAdManager.getInstance().loadAdxInterstitial(app);
            BannerAdManager.getInstance().loadSecondaryAd(app);
            NativeAdManager.getInstance().loadAdmobNative(app);
            idle();
            // Advances time by 1 ms between rounds, so the two entries of each cache have
            // different times.
            idleFor(1);
        }
        List<InterstitialAdEntry> interstitials = new ArrayList<>(InterstitialAdManager.getInstance().adxInterstitials);
        // Index 0 holds the newest entry: showing marks it shown, removes it and stores the show
        // time under "show_time".
        InterstitialAdManager.getInstance().showInterstitial(app, 0, null);
        // Only the older entry remains, at the front.
        assertEquals(interstitials.subList(1, 2), InterstitialAdManager.getInstance().adxInterstitials);
        assertTrue(interstitials.get(0).getShown());
        assertEquals(now(), app.getSharedPreferences("interstitialAd", 0).getLong("show_time", 0));

        BannerAdEntry banner = BannerAdManager.getInstance().secondaryAds.get(0);
        RelativeLayout bannerSlot = new RelativeLayout(app);
        BannerAdManager.getInstance().showBanner(app, bannerSlot);
        // The banner's own ad view is placed straight into the slot as its first child, and the
        // slot becomes visible.
        assertSame(banner.getAd(), bannerSlot.getChildAt(0));
        assertEquals(View.VISIBLE, bannerSlot.getVisibility());
        // Two rounds loaded two secondary banners; showing one leaves one.
        assertEquals(1, BannerAdManager.getInstance().secondaryAds.size());
        assertEquals(now(), app.getSharedPreferences("banner_ad", 0).getLong("show_banner_ad_time", 0));

        // loadAdmobNative fills the adx native cache, and showNative takes index 0 of it, leaving
        // one.
        NativeExpressAdEntry express = NativeAdManager.getInstance().adxNatives.get(0);
        RelativeLayout nativeSlot = new RelativeLayout(app);
        NativeAdManager.getInstance().showNative(app, nativeSlot, 0, false);
        assertSame(express.getAd(), nativeSlot.getChildAt(0));
        assertEquals(1, NativeAdManager.getInstance().adxNatives.size());
        assertEquals(now(), app.getSharedPreferences("native_ad", 0).getLong("show_native_ad_time", 0));
    }

    @Test
    public void theNewManagersHandOverWhenEmptyUntilTheEndOfTheirOrder() {
        RelativeLayout bannerSlot = new RelativeLayout(app);
        bannerSlot.addView(new View(app));
        // With every cache empty, a slot that already holds a view is hidden.
        BannerAdManager.getInstance().showBanner(app, bannerSlot);
        assertEquals(View.GONE, bannerSlot.getVisibility());

        // The last position in the native order, from which there is no manager left to hand over
        // to.
        int lastNative = LookupKeys.getNativeOrder().split(",").length - 1;
        RelativeLayout end = new RelativeLayout(app);
        NativeAdManager.getInstance().showNative(app, end, lastNative, false);
        NativeAdManager.getInstance().showNative(app, end, lastNative, true);
        // At the end of the order, with empty caches, neither the primary nor the secondary call
        // adds a view.
        assertEquals(0, end.getChildCount());
        // Loads a single entry into the ctr ecpm cache, the only native ad available next.
        CtrAdManager.getInstance().loadEcpmAd(app);
        idle();
        // Started from position 0 with empty caches of its own, the native manager hands over
        // along the order, and each slot gets one view.
        for (boolean secondary : new boolean[]{false, true}) {
            RelativeLayout handedOver = new RelativeLayout(app);
            NativeAdManager.getInstance().showNative(app, handedOver, 0, secondary);
            idle();
            assertEquals(1, handedOver.getChildCount());
        }

        int lastInterstitial = LookupKeys.getAdOrder().split(",").length - 1;
        AdmobInterstitialManager.getInstance().loadEcpmAd(app);
        idle();
        // From the last position the admob ecpm ad is never reached, so its one entry stays.
        InterstitialAdManager.getInstance().showInterstitial(app, lastInterstitial, null);
        assertEquals(1, AdmobInterstitialManager.getInstance().ecpmAds.size());
        // From position 0 the hand-over reaches admob, which uses its ecpm entry and leaves none.
        InterstitialAdManager.getInstance().showInterstitial(app, 0, null);
        assertEquals(0, AdmobInterstitialManager.getInstance().ecpmAds.size());
    }
}
