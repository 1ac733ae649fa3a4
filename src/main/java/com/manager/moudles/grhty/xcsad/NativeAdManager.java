/*
 * Loads Google native express ad views into two in-memory queues and later puts one of them into a
 * caller's layout. loadEcpmNative and loadAdmobNative both go through loadNative, which builds a
 * view and, once it loads, pushes an entry to the front of its queue and replaces that queue with
 * its AdCacheFilter result. showNative takes the front entry of the ecpm queue, or of the adx
 * queue when ecpm is empty, moves its view into the layout and records the show time in the
 * "native_ad" preferences. Loading stops while AdCoordinator's native cache count is 3 or more.
 */
package com.manager.moudles.grhty.xcsad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.manager.moudles.grhty.grhty.NativeExpressAdEntry;
import com.manager.moudles.grhty.util.AdUnitIds;
import com.manager.moudles.grhty.util.LookupKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry "3" of both native orders: two newest-first queues of native views (ecpm and adx), shown
 * ecpm first. When both are empty the rank passes to the next entry of the order it came from.
 */
public class NativeAdManager {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static NativeAdManager instance = null;

    /**
     * Index 0 is the newest load and the one shown next; after each load the field is replaced by
     * the filtered list, so a reference held to the old list goes stale.
     */
    public List<NativeExpressAdEntry> ecpmNatives = new ArrayList<>();
    public List<NativeExpressAdEntry> adxNatives = new ArrayList<>();

    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    public void loadEcpmNative(Context context) {
        loadNative(context, AdUnitIds.spareUnitIdI, true);
    }

    public void loadAdmobNative(Context context) {
        loadNative(context, AdUnitIds.spareUnitIdJ, false);
    }

    /**
     * Loads only with a unit id and while the shared native cache holds fewer than 3 ads.
     */
    private void loadNative(Context context, String unitId, final boolean ecpm) {
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        if (AdCoordinator.getInstance().getNativeCacheCount() >= 3) {
            return;
        }

        final NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdUnitId(unitId);
        // The size comes from CtrAdManager, so every native view loaded here has the same size for
        // a given context.
        adView.setAdSize(CtrAdManager.getNativeAdSize(context));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Checked again because several loads can be in flight.
                if (AdCoordinator.getInstance().getNativeCacheCount() >= 3) {
                    return;
                }
                NativeExpressAdEntry entry = new NativeExpressAdEntry();
                entry.setAd(adView);
                entry.setShown(false);
                entry.setTime(System.currentTimeMillis());
                if (ecpm) {
                    // Adding at index 0 keeps the list newest first, and the filtered list then
                    // becomes the queue.
                    ecpmNatives.add(0, entry);
                    ecpmNatives = AdCacheFilter.keepUnused(AdCacheFilter.keepRecent(ecpmNatives));
                } else {
                    adxNatives.add(0, entry);
                    adxNatives = AdCacheFilter.keepUnused(AdCacheFilter.keepRecent(adxNatives));
                }
            }
        });
        // The listener is set before loadAd, so the onAdLoaded callback cannot be missed.
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * secondary says which order the rank belongs to: the secondary one continues through
     * showSecondaryNativeAd, the primary one through showNativeAd.
     */
    public void showNative(Context context, RelativeLayout layout, int rank, boolean secondary) {
        if (layout == null) {
            return;
        }
        // The ecpm queue wins whenever it holds anything, and adx is used only when ecpm is empty.
        List<NativeExpressAdEntry> queue = ecpmNatives.isEmpty() ? adxNatives : ecpmNatives;
        if (queue.isEmpty()) {
            // The rank passes on only if it is not the last index of the order: with an order of
            // "1,2,3" (length 3), ranks 0 and 1 pass on, and rank 2 stops with nothing shown.
            if (rank < LookupKeys.getNativeOrder().split(",").length - 1) {
                if (secondary) {
                    AdCoordinator.getInstance().showSecondaryNativeAd(context, layout, rank + 1);
                } else {
                    AdCoordinator.getInstance().showNativeAd(context, layout, rank + 1);
                }
            }
            return;
        }

        // Removing the entry means the same ad view is never handed out twice from the queue.
        NativeExpressAdEntry entry = queue.remove(0);
        entry.setShown(true);
        NativeExpressAdView adView = entry.getAd();
        // A view can have only one parent, and addView throws IllegalStateException if the view is
        // still attached elsewhere.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }
        // Clears whatever the layout showed before, so only the new ad remains.
        layout.removeAllViews();
        layout.addView(adView);
        layout.setVisibility(View.VISIBLE);

        // Stores the wall-clock time of this show under "show_native_ad_time".
        SharedPreferences.Editor editor = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE).edit();
        editor.putLong("show_native_ad_time", System.currentTimeMillis());
        editor.apply();
    }
}
