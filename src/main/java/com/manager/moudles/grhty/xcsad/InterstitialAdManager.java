/*
 * Holds one shared instance with two lists of loaded InterstitialAd objects, filled by
 * loadEcpmInterstitial and loadAdxInterstitial through one loader that prepends each loaded ad and
 * filters the list. showInterstitial pops the front ad, ecpm list first, swaps its listener to one
 * that reacts only to close, shows it and stores the show time. When both lists are empty it
 * passes control back to AdCoordinator at the next position of LookupKeys.getAdOrder(), keeping
 * the plain or named path the caller used.
 */
package com.manager.moudles.grhty.xcsad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.manager.moudles.grhty.grhty.InterstitialAdEntry;
import com.manager.moudles.grhty.util.AdUnitIds;
import com.manager.moudles.grhty.util.LookupKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry "2" of the interstitial order: two newest-first queues of interstitials (ecpm and adx),
 * shown ecpm first. When both are empty the turn passes to the next position in the ad order.
 */
public class InterstitialAdManager {

    private static InterstitialAdManager instance = null;

    public List<InterstitialAdEntry> ecpmInterstitials = new ArrayList<>();
    public List<InterstitialAdEntry> adxInterstitials = new ArrayList<>();

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void loadEcpmInterstitial(Context context) {
        loadInterstitial(context, AdUnitIds.spareUnitIdE, true);
    }

    public void loadAdxInterstitial(Context context) {
        loadInterstitial(context, AdUnitIds.spareUnitIdF, false);
    }

    /**
     * Loads only with a unit id and while the shared interstitial cache holds fewer than 3 ads.
     */
    private void loadInterstitial(Context context, String unitId, final boolean ecpm) {
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        if (AdCoordinator.getInstance().getInterstitialCacheCount() >= 3) {
            return;
        }

        // A fresh InterstitialAd is made for each request, and the final local lets the listener
        // store the exact ad that loaded.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Checked again because several loads can be in flight.
                if (AdCoordinator.getInstance().getInterstitialCacheCount() >= 3) {
                    return;
                }
                InterstitialAdEntry entry = new InterstitialAdEntry();
                entry.setTime(System.currentTimeMillis());
                entry.setShown(false);
                entry.setAd(interstitialAd);
                if (ecpm) {
                    ecpmInterstitials.add(0, entry);
                    // keepRecentAdmob runs first and keepUnusedAdmob on its result; the field then
                    // points to the returned list.
                    ecpmInterstitials = AdCacheFilter.keepUnusedAdmob(AdCacheFilter.keepRecentAdmob(ecpmInterstitials));
                } else {
                    adxInterstitials.add(0, entry);
                    adxInterstitials = AdCacheFilter.keepUnusedAdmob(AdCacheFilter.keepRecentAdmob(adxInterstitials));
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A non-empty packageName is launched once the ad is closed, and routes the hand-over to
     * showNamedAd.
     */
    public void showInterstitial(final Context context, int index, final String packageName) {
        List<InterstitialAdEntry> queue = ecpmInterstitials.isEmpty() ? adxInterstitials : ecpmInterstitials;
        if (queue.isEmpty()) {
            // Positions count from 0; with three entries in the order, index 0 or 1 hands over to
            // index + 1, while index 2 is last, so the call ends with nothing shown.
            if (index < LookupKeys.getAdOrder().split(",").length - 1) {
                if (TextUtils.isEmpty(packageName)) {
                    AdCoordinator.getInstance().showInterstitialAd(context, index + 1);
                } else {
                    AdCoordinator.getInstance().showNamedAd(context, index + 1, packageName);
                }
            }
            return;
        }

        // Removing the entry before show means a second call cannot pick up the same ad.
        InterstitialAdEntry entry = queue.remove(0);
        entry.setShown(true);
        // This replaces the load-time listener, so the caching onAdLoaded no longer applies to
        // this ad; only close is handled from here on.
        entry.getAd().setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (!TextUtils.isEmpty(packageName)) {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, and in that case nothing is started.
                    Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launch != null) {
                        context.startActivity(launch);
                    }
                }
            }
        });
        entry.getAd().show();

        // The time is saved when show is requested, not when the ad closes, and the empty-queue
        // path never writes it.
        SharedPreferences.Editor editor = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE).edit();
        editor.putLong("show_time", System.currentTimeMillis());
        editor.apply();
    }
}
