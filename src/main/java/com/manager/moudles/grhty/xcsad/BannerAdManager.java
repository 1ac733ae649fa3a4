/*
 * Holds one shared instance with two lists of loaded banner AdViews: loadPrimaryAd and
 * loadSecondaryAd each start one request on their own unit id, and a successful load puts the view
 * at the front of its list. showBanner takes the front entry, moves its view into the caller's
 * container and records the show time. Both the request and its arrival are gated by
 * AdCoordinator's shared banner count, so loading stops once that count reaches 3.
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
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.manager.moudles.grhty.grhty.BannerAdEntry;
import com.manager.moudles.grhty.util.AdUnitIds;

import java.util.ArrayList;
import java.util.List;

/**
 * AdManager's fallback and the end of the banner chain: two newest-first banner queues, shown
 * primary first. With nothing cached the container stays hidden.
 */
public class BannerAdManager {

    private static BannerAdManager instance = null;

    /**
     * Index 0 holds the newest load; after each load the field is reassigned to the filtered list,
     * so any code still holding the old list object sees no later entries.
     */
    public List<BannerAdEntry> primaryAds = new ArrayList<>();
    public List<BannerAdEntry> secondaryAds = new ArrayList<>();

    public static BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    public void loadPrimaryAd(Context context) {
        loadBanner(context, AdUnitIds.spareUnitIdG, true);
    }

    public void loadSecondaryAd(Context context) {
        loadBanner(context, AdUnitIds.spareUnitIdH, false);
    }

    /**
     * Loads only with a unit id and while the shared banner cache holds fewer than 3 banners.
     */
    private void loadBanner(Context context, String unitId, final boolean primary) {
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        if (AdCoordinator.getInstance().getBannerCacheCount() >= 3) {
            return;
        }

        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Checked again because several loads can be in flight.
                if (AdCoordinator.getInstance().getBannerCacheCount() >= 3) {
                    return;
                }
                BannerAdEntry entry = new BannerAdEntry();
                entry.setAd(adView);
                entry.setShown(false);
                entry.setTime(System.currentTimeMillis());
                if (primary) {
                    // Prepending puts the newest banner first, which is the one showBanner takes
                    // next.
                    primaryAds.add(0, entry);
                    // keepRecentBanners runs before keepUnusedBanners, and the field is replaced
                    // by their result instead of being changed in place.
                    primaryAds = AdCacheFilter.keepUnusedBanners(AdCacheFilter.keepRecentBanners(primaryAds));
                } else {
                    secondaryAds.add(0, entry);
                    secondaryAds = AdCacheFilter.keepUnusedBanners(AdCacheFilter.keepRecentBanners(secondaryAds));
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void showBanner(Context context, RelativeLayout adContainer) {
        if (adContainer == null) {
            return;
        }
        adContainer.setVisibility(View.GONE);
        List<BannerAdEntry> queue = primaryAds.isEmpty() ? secondaryAds : primaryAds;
        if (queue.isEmpty()) {
            return;
        }

        // The entry leaves the queue before it is shown, so no cached banner is handed out twice.
        BannerAdEntry entry = queue.remove(0);
        entry.setShown(true);
        AdView banner = entry.getAd();
        // A banner can still be attached to an earlier container, and addView throws
        // IllegalStateException for a view that already has a parent.
        ViewGroup parent = (ViewGroup) banner.getParent();
        if (parent != null) {
            parent.removeView(banner);
        }
        // Clears any earlier banner so the container holds just this one.
        adContainer.removeAllViews();
        adContainer.addView(banner);
        adContainer.setVisibility(View.VISIBLE);

        // The time is written only after a banner is actually placed; the early returns leave the
        // stored value as it was.
        SharedPreferences.Editor editor = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE).edit();
        editor.putLong("show_banner_ad_time", System.currentTimeMillis());
        editor.apply();
    }
}
