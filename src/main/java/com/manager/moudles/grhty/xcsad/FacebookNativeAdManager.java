/*
 * Keeps two queues of loaded Facebook native ads and binds the head of one into an ad layout on
 * request. loadAds and loadEcpmAds each request three ads from their own placement id, gated by
 * cache limits and separate retry timers, and insert the results at the front of adQueue or
 * ecpmAdQueue. showAd and showAdOrNext take ecpmAdQueue whenever it is non-empty, otherwise
 * adQueue. They bind the head entry's fields to views, register the frame for clicks, remove the
 * entry and record the show time in shared preferences. When no ad can be bound, showAd falls back
 * to AdManager's banner only if both queues are empty, while showAdOrNext hands the frame to the
 * next rank through AdCoordinator.
 */
package com.manager.moudles.grhty.xcsad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.libs.libs.R;
import com.manager.moudles.grhty.grhty.NativeAdEntry;
import com.manager.moudles.grhty.util.AdUnitIds;
import com.manager.moudles.grhty.util.AdUtils;
import com.manager.moudles.grhty.util.LookupKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description:FB原生广告管理
 */
public class FacebookNativeAdManager {
    /**
     * Lazily created by getInstance; AdCoordinator reads the public queues through this one
     * instance.
     */
    private static FacebookNativeAdManager instance = null;

    /**
     * These view fields are overwritten by every show call, so they only refer to the most
     * recently inflated layout.
     */
    private ImageView iconView;
    private TextView titleView;
    private Button callToActionButton;

    /**
     * Loads insert at index 0 and shows take index 0, so the newest entry sits first. The field is
     * public and is reassigned to the list returned by CachedAdFilter after each load, so outside
     * readers must re-read the field rather than keep the old list.
     */
    public List<NativeAdEntry> adQueue = new CopyOnWriteArrayList<>();//展示率高的
    public List<NativeAdEntry> ecpmAdQueue = new CopyOnWriteArrayList<>();//ecpm高的

    /**
     * Compared against CachedAdFilter.countRecent(adQueue) before a load is allowed.
     */
    private int maxQueueSize = 40;
    /**
     * Static and null until the first successful adQueue load, so the first request passes the
     * 60-second gate.
     */
    private static Long lastLoadTime;
    /**
     * Both timers start at 0, so the one-hour and ten-minute gates stay open until a matching
     * error code arrives.
     */
    private long lastErrorTime = 0;
    private long lastNoFillTime = 0;

    /**
     * The same limits for ecpmAdQueue, kept in separate fields, so failures on one placement do
     * not pause loads on the other.
     */
    private int maxEcpmQueueSize = 40;
    private static Long lastEcpmLoadTime;
    private long lastEcpmErrorTime = 0;
    private long lastEcpmNoFillTime = 0;

    private TextView bodyView;
    private TextView socialContextView;
    private MediaView mediaView;

    private LinearLayout adContainer;

    public static FacebookNativeAdManager getInstance() {
        if (instance == null) {
            instance = new FacebookNativeAdManager();
        }
        return instance;
    }

    /**
     * Fills adQueue from placement spareUnitIdB. Nothing is returned: results arrive later in the
     * listener, and any exception thrown while setting up the request is swallowed.
     */
    public void loadAds(final Context context) {
        try {
            // All five conditions must hold: the app check, a non-empty placement id, fewer than 3
            // native ads across every native manager, fewer than maxQueueSize recent entries, and
            // at most 5 unused recent ones. Because of the cross-manager total, a full ecpm or
            // third-party cache also blocks this load.
            if (AdUtils.isSocialAppInstalled(context, 0) &&
                    !TextUtils.isEmpty(AdUnitIds.spareUnitIdB) &&
                    AdCoordinator.getInstance().getNativeCacheCount() < 3 &&
                    CachedAdFilter.countRecent(adQueue) < maxQueueSize &&
                    CachedAdFilter.countUnusedRecent(adQueue) <= 5) {

                long currentTimeMillis = System.currentTimeMillis();
                // Three time gates apply in turn: 60 s since the last successful load, one hour
                // since error code 1002, and ten minutes since error code 1001. For example, a
                // 1001 error five minutes ago still blocks the call even when the 60-second gate
                // is open.
                if (lastLoadTime == null || Math.abs(currentTimeMillis - lastLoadTime) > 60 * 1000) {
                    if (Math.abs(currentTimeMillis - lastNoFillTime) > 60 * 60 * 1000) {
                        if (Math.abs(currentTimeMillis - lastErrorTime) > 10 * 60 * 1000) {

                            // One request for three ads. The manager is final so the anonymous
                            // listener can drain it.
                            final NativeAdsManager nativeAdsManager = new NativeAdsManager(context, AdUnitIds.spareUnitIdB, 3);
                            nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                                @Override
                                public void onAdError(AdError adError) {
                                    Log.v("ad_native_fb", "展示率高的加载失败： " + adError.getErrorMessage());

                                    // Only these two codes set a timer. After any other error
                                    // code, the next call can request again at once unless the
                                    // 60-second gate from an earlier success is still running.
                                    if (adError.getErrorCode() == 1002) {
                                        lastNoFillTime = System.currentTimeMillis();
                                    }
                                    if (adError.getErrorCode() == 1001) {
                                        lastErrorTime = System.currentTimeMillis();
                                    }
                                }

                                @Override
                                public void onAdsLoaded() {
                                    Log.v("ad_native_fb", "展示率高的加载成功");

                                    // Rechecked because other managers may have filled the cache
                                    // while this request was pending. If the total has reached 3,
                                    // the loaded ads are not queued and lastLoadTime keeps its old
                                    // value.
                                    if (AdCoordinator.getInstance().getNativeCacheCount() < 3) {
                                        int uniqueNativeAdCount = nativeAdsManager.getUniqueNativeAdCount();
                                        for (int i = 0; i < uniqueNativeAdCount; i++) {
                                            NativeAd nativeAd = nativeAdsManager.nextNativeAd();
                                            // Each ad is checked on its own, so a batch of three
                                            // may add fewer entries.
                                            if (nativeAd != null && nativeAd.isAdLoaded()) {
                                                NativeAdEntry entry = new NativeAdEntry();
                                                entry.setAd(nativeAd);
                                                entry.setTime(System.currentTimeMillis());
                                                entry.setShown(false);
                                                // Inserting at index 0 puts the newest ad at the
                                                // head, where the show methods read it.
                                                adQueue.add(0, entry);
                                            }
                                        }
                                        // Filtering runs once after all inserts, keepRecent first
                                        // and keepUnused second, and the field is replaced by the
                                        // returned list.
                                        adQueue = CachedAdFilter.keepRecent(adQueue);
                                        adQueue = CachedAdFilter.keepUnused(adQueue);
                                        // Set only on a success that queues ads, so a failed
                                        // request does not start the 60-second gate.
                                        lastLoadTime = System.currentTimeMillis();
                                    }
                                }
                            });

                            // Starts the asynchronous request; the listener above runs when it
                            // completes.
                            nativeAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binds the head entry into the compact layout_small_facebook layout, using title,
     * call-to-action and icon only.
     */
    public void showAd(final Context context, final RelativeLayout adFrameLayout) {
        // Both early returns leave the frame untouched and try no fallback.
        if (!AdUtils.isSocialAppInstalled(context, 0)) {
            return;
        }
        if ("0".equals(LookupKeys.getFacebookAdSwitch())) {
            return;
        }

        // The frame's children are replaced before it is known whether an ad is available, and the
        // frame is hidden right after, until an ad is bound.
        adContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_small_facebook, adFrameLayout, false);
        adFrameLayout.removeAllViews();
        adFrameLayout.addView(adContainer);

        iconView = adContainer.findViewById(R.id.native_ad_icon);
        titleView = adContainer.findViewById(R.id.native_ad_title);
        callToActionButton = adContainer.findViewById(R.id.native_ad_call_to_action);

        //默认先隐藏控址
        adFrameLayout.setVisibility(View.GONE);

        // adQueue is read only when ecpmAdQueue is empty. If the head entry holds a null ad, the
        // frame stays hidden and the entry is left in place.
        if (ecpmAdQueue != null && ecpmAdQueue.size() > 0) {
            if (ecpmAdQueue.get(0).getAd() != null) {
                //展示控件
                adFrameLayout.setVisibility(View.VISIBLE);

                // Detaches the ad from any view it was registered to earlier, before it is bound
                // here.
                ecpmAdQueue.get(0).getAd().unregisterView();

                ecpmAdQueue.get(0).setShown(true);

                titleView.setText(ecpmAdQueue.get(0).getAd().getAdTitle());
                callToActionButton.setText(ecpmAdQueue.get(0).getAd().getAdCallToAction());

                NativeAd.Image image = ecpmAdQueue.get(0).getAd().getAdIcon();
                NativeAd.downloadAndDisplayImage(image, iconView);

                LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, ecpmAdQueue.get(0).getAd(), true);
                adChoicesContainer.addView(adChoicesView);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(titleView);
                clickableViews.add(callToActionButton);
                clickableViews.add(iconView);
                clickableViews.add(titleView);
                clickableViews.add(callToActionButton);

                // The whole frame is registered, with the listed views as click targets.
                ecpmAdQueue.get(0).getAd().registerViewForInteraction(adFrameLayout, clickableViews);
                // The entry leaves the queue only after binding, so an exception thrown during
                // binding propagates and leaves the entry at the head.
                ecpmAdQueue.remove(0);

                // Records the show time under "show_native_ad_time" in the "native_ad"
                // preferences; apply writes it asynchronously.
                SharedPreferences sharedPreferences = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putLong("show_native_ad_time", System.currentTimeMillis());
                edit.apply();
            }
        } else if (adQueue != null && adQueue.size() > 0) {
            if (adQueue.get(0).getAd() != null) {
                //展示控件
                adFrameLayout.setVisibility(View.VISIBLE);

                adQueue.get(0).getAd().unregisterView();

                adQueue.get(0).setShown(true);

                titleView.setText(adQueue.get(0).getAd().getAdTitle());
                callToActionButton.setText(adQueue.get(0).getAd().getAdCallToAction());

                NativeAd.Image image = adQueue.get(0).getAd().getAdIcon();
                NativeAd.downloadAndDisplayImage(image, iconView);

                LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, adQueue.get(0).getAd(), true);
                adChoicesContainer.addView(adChoicesView);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(titleView);
                clickableViews.add(callToActionButton);
                clickableViews.add(iconView);
                clickableViews.add(titleView);
                clickableViews.add(callToActionButton);

                adQueue.get(0).getAd().registerViewForInteraction(adFrameLayout, clickableViews);
                adQueue.remove(0);

                SharedPreferences sharedPreferences = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putLong("show_native_ad_time", System.currentTimeMillis());
                edit.apply();
            }
        } else {
            // Reached only when both queues are empty; a head entry holding a null ad does not
            // lead here.
            AdManager.getInstance().showBanner(context, adFrameLayout);
        }
    }

    /**
     * currentRank is this manager's position in the order. secondary picks which coordinator method
     * continues the chain. Whenever this manager cannot show, it hands over to currentRank + 1,
     * unless it is already on the last rank.
     */
    public void showAdOrNext(final Context context, final RelativeLayout adFrameLayout, int currentRank, boolean secondary) {
        // The early returns for the app check and the switch leave the frame as the caller gave it
        // and only pass the rank on.
        if (!AdUtils.isSocialAppInstalled(context, 0)) {
            // For any rank inside the order, != here and < in the later branches agree. With order
            // "1,2,3", rank 0 or 1 hands over to rank + 1, and rank 2 ends the chain. The length
            // always comes from the primary native order, even when secondary is true.
            if (currentRank != LookupKeys.getNativeOrder().split(",").length - 1) {
                if (secondary) {
                    AdCoordinator.getInstance().showSecondaryNativeAd(context, adFrameLayout, currentRank + 1);
                } else {
                    AdCoordinator.getInstance().showNativeAd(context, adFrameLayout, currentRank + 1);
                }
            }
            return;
        }
        if ("0".equals(LookupKeys.getFacebookAdSwitch())) {
            if (currentRank != LookupKeys.getNativeOrder().split(",").length - 1) {
                if (secondary) {
                    AdCoordinator.getInstance().showSecondaryNativeAd(context, adFrameLayout, currentRank + 1);
                } else {
                    AdCoordinator.getInstance().showNativeAd(context, adFrameLayout, currentRank + 1);
                }
            }
            return;
        }

        // Inflates native_ad_layout, which adds a media view, social context and body text to the
        // compact layout's fields.
        adContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.native_ad_layout, adFrameLayout, false);
        adFrameLayout.removeAllViews();
        adFrameLayout.addView(adContainer);

        iconView = adContainer.findViewById(R.id.native_ad_icon);
        titleView = adContainer.findViewById(R.id.native_ad_title);
        mediaView = adContainer.findViewById(R.id.native_ad_media_xc);
        socialContextView = adContainer.findViewById(R.id.native_ad_social_context);
        bodyView = adContainer.findViewById(R.id.native_ad_body);
        callToActionButton = adContainer.findViewById(R.id.native_ad_call_to_action);

        //默认先隐藏控址
        adFrameLayout.setVisibility(View.GONE);

        // Same queue choice as showAd, but every case that shows nothing hands over instead: a
        // null ad at the head of either queue, or both queues empty. The frame stays GONE in those
        // cases unless the next manager shows something.
        if (ecpmAdQueue != null && ecpmAdQueue.size() > 0) {
            if (ecpmAdQueue.get(0).getAd() != null) {
                //展示控件
                adFrameLayout.setVisibility(View.VISIBLE);

                ecpmAdQueue.get(0).getAd().unregisterView();

                ecpmAdQueue.get(0).setShown(true);

                titleView.setText(ecpmAdQueue.get(0).getAd().getAdTitle());
                socialContextView.setText(ecpmAdQueue.get(0).getAd().getAdSocialContext());
                bodyView.setText(ecpmAdQueue.get(0).getAd().getAdBody());
                callToActionButton.setText(ecpmAdQueue.get(0).getAd().getAdCallToAction());

                NativeAd.Image image = ecpmAdQueue.get(0).getAd().getAdIcon();
                NativeAd.downloadAndDisplayImage(image, iconView);
                // The media view is given the ad object itself, not an image.
                mediaView.setNativeAd(ecpmAdQueue.get(0).getAd());

                LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, ecpmAdQueue.get(0).getAd(), true);
                adChoicesContainer.addView(adChoicesView);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(titleView);
                clickableViews.add(callToActionButton);
                clickableViews.add(iconView);
                clickableViews.add(titleView);
                clickableViews.add(mediaView);
                clickableViews.add(socialContextView);
                clickableViews.add(bodyView);
                clickableViews.add(callToActionButton);

                ecpmAdQueue.get(0).getAd().registerViewForInteraction(adFrameLayout, clickableViews);
                ecpmAdQueue.remove(0);

                SharedPreferences sharedPreferences = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putLong("show_native_ad_time", System.currentTimeMillis());
                edit.apply();
            } else {
                // The entry holding the null ad is not removed here, so later calls reach this
                // branch again while it stays at the head.
                if (currentRank < LookupKeys.getNativeOrder().split(",").length - 1) {
                    if (secondary) {
                        AdCoordinator.getInstance().showSecondaryNativeAd(context, adFrameLayout, currentRank + 1);
                    } else {
                        AdCoordinator.getInstance().showNativeAd(context, adFrameLayout, currentRank + 1);
                    }
                }
            }
        } else if (adQueue != null && adQueue.size() > 0) {
            if (adQueue.get(0).getAd() != null) {
                //展示控件
                adFrameLayout.setVisibility(View.VISIBLE);

                adQueue.get(0).getAd().unregisterView();

                adQueue.get(0).setShown(true);

                titleView.setText(adQueue.get(0).getAd().getAdTitle());
                socialContextView.setText(adQueue.get(0).getAd().getAdSocialContext());
                bodyView.setText(adQueue.get(0).getAd().getAdBody());
                callToActionButton.setText(adQueue.get(0).getAd().getAdCallToAction());

                NativeAd.Image image = adQueue.get(0).getAd().getAdIcon();
                NativeAd.downloadAndDisplayImage(image, iconView);
                mediaView.setNativeAd(adQueue.get(0).getAd());

                LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, adQueue.get(0).getAd(), true);
                adChoicesContainer.addView(adChoicesView);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(titleView);
                clickableViews.add(callToActionButton);
                clickableViews.add(iconView);
                clickableViews.add(titleView);
                clickableViews.add(mediaView);
                clickableViews.add(socialContextView);
                clickableViews.add(bodyView);
                clickableViews.add(callToActionButton);

                adQueue.get(0).getAd().registerViewForInteraction(adFrameLayout, clickableViews);
                adQueue.remove(0);

                SharedPreferences sharedPreferences = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putLong("show_native_ad_time", System.currentTimeMillis());
                edit.apply();
            } else {
                if (currentRank < LookupKeys.getNativeOrder().split(",").length - 1) {
                    if (secondary) {
                        AdCoordinator.getInstance().showSecondaryNativeAd(context, adFrameLayout, currentRank + 1);
                    } else {
                        AdCoordinator.getInstance().showNativeAd(context, adFrameLayout, currentRank + 1);
                    }
                }
            }
        } else {
            // Both queues are empty. Unlike showAd, no banner is tried; the only option is the
            // next rank.
            if (currentRank < LookupKeys.getNativeOrder().split(",").length - 1) {
                if (secondary) {
                    AdCoordinator.getInstance().showSecondaryNativeAd(context, adFrameLayout, currentRank + 1);
                } else {
                    AdCoordinator.getInstance().showNativeAd(context, adFrameLayout, currentRank + 1);
                }
            }
        }
    }

    /**
     * Fills ecpmAdQueue from placement spareUnitIdD, following the same steps as loadAds but with
     * its own timers and last-load time.
     */
    public void loadEcpmAds(final Context context) {
        try {
            // Gated on this queue's own size being under 2 rather than on the cross-manager total,
            // so ecpm ads can still load while the other native caches are full.
            if (AdUtils.isSocialAppInstalled(context, 0) &&
                    !TextUtils.isEmpty(AdUnitIds.spareUnitIdD) &&
                    ecpmAdQueue.size() < 2 &&
                    CachedAdFilter.countRecent(ecpmAdQueue) < maxEcpmQueueSize && CachedAdFilter.countUnusedRecent(ecpmAdQueue) <= 5) {
                long currentTimeMillis = System.currentTimeMillis();
                if (lastEcpmLoadTime == null || Math.abs(currentTimeMillis - lastEcpmLoadTime) > 60 * 1000) {
                    if (Math.abs(currentTimeMillis - lastEcpmNoFillTime) > 60 * 60 * 1000) {
                        if (Math.abs(currentTimeMillis - lastEcpmErrorTime) > 10 * 60 * 1000) {

                            // Three ads per request, as in loadAds. With one entry already queued,
                            // all three can be added, which leaves four entries before filtering.
                            final NativeAdsManager nativeAdsManager = new NativeAdsManager(context, AdUnitIds.spareUnitIdD, 3);
                            nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                                @Override
                                public void onAdError(AdError adError) {
                                    Log.v("ad_native_fb", "ecpm高的加载失败： " + adError.getErrorMessage());

                                    if (adError.getErrorCode() == 1002) {
                                        lastEcpmNoFillTime = System.currentTimeMillis();
                                    }
                                    if (adError.getErrorCode() == 1001) {
                                        lastEcpmErrorTime = System.currentTimeMillis();
                                    }
                                }

                                @Override
                                public void onAdsLoaded() {
                                    Log.v("ad_native_fb", "ecpm高的加载成功");

                                    // Rechecked because the queue may have grown while the request
                                    // was pending. At 2 or more the batch is not queued and
                                    // lastEcpmLoadTime keeps its old value.
                                    if (ecpmAdQueue.size() < 2) {
                                        int uniqueNativeAdCount = nativeAdsManager.getUniqueNativeAdCount();
                                        for (int i = 0; i < uniqueNativeAdCount; i++) {
                                            NativeAd nativeAd = nativeAdsManager.nextNativeAd();
                                            if (nativeAd != null && nativeAd.isAdLoaded()) {
                                                NativeAdEntry entry = new NativeAdEntry();
                                                entry.setAd(nativeAd);
                                                entry.setTime(System.currentTimeMillis());
                                                entry.setShown(false);
                                                ecpmAdQueue.add(0, entry);
                                            }
                                        }
                                        // Same filter order as the adQueue load: keepRecent, then
                                        // keepUnused, with the field replaced by each result.
                                        ecpmAdQueue = CachedAdFilter.keepRecent(ecpmAdQueue);
                                        ecpmAdQueue = CachedAdFilter.keepUnused(ecpmAdQueue);
                                        lastEcpmLoadTime = System.currentTimeMillis();
                                    }
                                }
                            });


                            nativeAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
