/*
 * Keeps two lists of preloaded Google Mobile Ads banners behind a lazily created singleton: a
 * primary list from bannerUnitId1 and a secondary list from bannerUnitId2. Each load method
 * requests an AdView. When the ad loads, it pushes a timestamped entry onto the front of its list
 * and reassigns the list to AdCacheFilter's results. showBanner takes the front entry of the
 * primary list, otherwise the secondary list, otherwise it hands the container to BannerAdManager.
 * It then records the show time in shared preferences.
 */
package com.manager.moudles.grhty.xcsad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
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

public class AdManager {

    /**
     * Created on the first getInstance call without locking; the public constructor also lets
     * separate instances exist alongside it.
     */
    private static AdManager sharedInstance = null;
    private AdView currentBanner;

    public List<BannerAdEntry> secondaryBanners = new ArrayList<>();//这是备份的banner
    public List<BannerAdEntry> primaryBanners = new ArrayList<>();//这是主要的banner

    public static AdManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AdManager();
        }
        return sharedInstance;
    }

    public AdManager() {

    }

    /**
     * Caps the primary list at two entries. The size is checked before the request and again in
     * onAdLoaded, because several requests can be in flight at once and each would otherwise add
     * an entry.
     */
    public void loadPrimaryBanner(final Context context) {
        if (TextUtils.isEmpty(AdUnitIds.bannerUnitId1)) {
            return;
        }
        if (primaryBanners.size() >= 2) {
            return;
        }
        if (primaryBanners.size() > 10) {
            return;
        }
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdUnitIds.bannerUnitId1);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                if (primaryBanners.size() < 2) {
                    BannerAdEntry bannerAdEntry = new BannerAdEntry();
                    bannerAdEntry.setAd(adView);
                    bannerAdEntry.setShown(false);
                    bannerAdEntry.setTime(System.currentTimeMillis());
                    // Newest first, so showBanner's get(0) picks the latest load; the field is
                    // then reassigned to whatever the two filters return.
                    primaryBanners.add(0, bannerAdEntry);

                    primaryBanners = AdCacheFilter.keepRecentBanners(primaryBanners);
                    primaryBanners = AdCacheFilter.keepUnusedBanners(primaryBanners);
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    /**
     * Does nothing if the container is null. Otherwise the container is hidden first and made
     * visible only when a cached banner is placed in it.
     */
    public void showBanner(Context context, RelativeLayout adContainer) {
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
            adContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            if (primaryBanners != null && primaryBanners.size() > 0) {
                adContainer.setVisibility(View.VISIBLE);
                currentBanner = primaryBanners.get(0).getAd();
                // An AdView can have only one parent, so it is detached from its previous
                // container before addView; removeAllViews empties that whole parent, not just
                // this view.
                ViewGroup parent = (ViewGroup) currentBanner.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                adContainer.removeAllViews();
                adContainer.addView(currentBanner);
                primaryBanners.get(0).setShown(true);
                // The entry is dropped after use, so the next call takes the following entry or
                // falls through to the secondary list.
                primaryBanners.remove(0);

                SharedPreferences preferences = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Stores the show time in epoch milliseconds under this key; nothing in this class
                // reads it back.
                editor.putLong("show_banner_ad_time", System.currentTimeMillis());
                editor.apply();
            } else if (secondaryBanners != null && secondaryBanners.size() > 0) {
                adContainer.setVisibility(View.VISIBLE);
                currentBanner = secondaryBanners.get(0).getAd();
                ViewGroup parent = (ViewGroup) currentBanner.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                adContainer.removeAllViews();
                adContainer.addView(currentBanner);
                secondaryBanners.get(0).setShown(true);
                secondaryBanners.remove(0);

                SharedPreferences preferences = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("show_banner_ad_time", System.currentTimeMillis());
                editor.apply();
            } else {
                // Reached when both lists are empty, for example on the first call before any load
                // has finished.
                BannerAdManager.getInstance().showBanner(context, adContainer);
            }
        }
    }

    public void loadSecondaryBanner(final Context context) {
        if (TextUtils.isEmpty(AdUnitIds.bannerUnitId2)) {
            return;
        }
        // Secondary banners load only while AdCoordinator reports fewer than three cached banners.
        // This is checked here and again on load.
        if (AdCoordinator.getInstance().getBannerCacheCount() >= 3) {
            return;
        }
        // Eleven or more entries stop the request; ten still allow it.
        if (secondaryBanners.size() > 10) {
            return;
        }
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdUnitIds.bannerUnitId2);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                if (AdCoordinator.getInstance().getBannerCacheCount() >= 3) {
                    return;
                }
                BannerAdEntry bannerAdEntry = new BannerAdEntry();
                bannerAdEntry.setAd(adView);
                bannerAdEntry.setShown(false);
                bannerAdEntry.setTime(System.currentTimeMillis());
                // Inserted at the front, so when the primary list is empty showBanner uses the
                // newest secondary banner.
                secondaryBanners.add(0, bannerAdEntry);

                secondaryBanners = AdCacheFilter.keepRecentBanners(secondaryBanners);
                secondaryBanners = AdCacheFilter.keepUnusedBanners(secondaryBanners);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

}
