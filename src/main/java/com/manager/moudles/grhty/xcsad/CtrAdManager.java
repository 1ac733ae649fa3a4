/*
 * Keeps two in-memory caches of preloaded native express ad views, ecpmAds filled from
 * nativeUnitId1 and ctrAds from nativeUnitId2, and places a view into a caller's layout on demand.
 * showAd first reads a LookupKeys flag; when it is "0" the slot goes straight to AdCoordinator at
 * the next position of the comma-separated order. Otherwise it takes the head of ecpmAds, then of
 * ctrAds, and only when both are empty loads a live ad through loadAndShowAd, which tries
 * nativeUnitId1, then nativeUnitId2, then returns control to AdCoordinator. Every shown or
 * live-loaded ad writes show_native_ad_time into the "native_ad" preferences.
 */
package com.manager.moudles.grhty.xcsad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.libs.libs.R;
import com.manager.moudles.grhty.grhty.NativeExpressAdEntry;
import com.manager.moudles.grhty.util.AdUnitIds;
import com.manager.moudles.grhty.util.AdUtils;
import com.manager.moudles.grhty.util.LookupKeys;

import java.util.ArrayList;
import java.util.List;

public class CtrAdManager {
    /**
     * Created on the first getInstance call, with no locking, so every caller shares these two
     * caches and the adView and videoController fields.
     */
    private static CtrAdManager instance = null;
    /**
     * Holds the controller of whichever view was created last; it is only used to attach a
     * lifecycle callback that does nothing beyond the superclass.
     */
    private VideoController videoController;
    /**
     * The view most recently shown or live-loaded. showAd, loadAndShowAd and its fallback each
     * overwrite it; the preload methods use their own local view instead.
     */
    private NativeExpressAdView adView;
    /**
     * Views preloaded from nativeUnitId2, newest at index 0; showAd takes index 0 only when
     * ecpmAds has nothing usable.
     */
    public List<NativeExpressAdEntry> ctrAds = new ArrayList<>();
    /**
     * Views preloaded from nativeUnitId1, newest at index 0; showAd prefers these over ctrAds.
     */
    public List<NativeExpressAdEntry> ecpmAds = new ArrayList<>();

    public static CtrAdManager getInstance() {
        if (instance == null) {
            instance = new CtrAdManager();
        }
        return instance;
    }

    /**
     * The size of every native view here, from the screen width.
     */
    static AdSize getNativeAdSize(Context context) {
        // The default display's metrics give the current screen width in raw pixels, converted to
        // dp below.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Width is the AdUtils.pxToDp result less 20, kept within 280 to 1200. For example, a
        // result of 380 becomes 360.
        int adWidth = AdUtils.pxToDp(context, metrics.widthPixels, 0);
        adWidth = adWidth - 20;
        if (adWidth < 280) {
            adWidth = 280;
        } else if (adWidth > 1200) {
            adWidth = 1200;
        }
        // Height is width*159/320 less 20, clamped to 250..1200, with the multiply done before the
        // integer divide. Width 600 gives 95400/320 = 298, less 20 = 278; width 360 gives 178 - 20
        // = 158, raised to 250. Any width under 544 ends at the 250 floor.
        int adHeight = (adWidth * 159 / 320) - 20;
        if (adHeight < 250) {
            adHeight = 250;
        } else if (adHeight > 1200) {
            adHeight = 1200;
        }
        return new AdSize(adWidth, adHeight);
    }

    /**
     * 加载并展示广告
     *
     * @param context          Context
     * @param layout           原生广告容器
     * @param currentAdPosition 广告队列中的位置索引
     * @param secondary        是否按备用顺序继续
     */
    private void loadAndShowAd(final Context context, final RelativeLayout layout, final int currentAdPosition, final boolean secondary, final FrameLayout frameLayout) {
        // 创建 NativeExpressAdView
        adView = new NativeExpressAdView(context);

        // The size is recomputed for each request, so a change in screen width between loads
        // changes the ad size.
        AdSize adSize = getNativeAdSize(context);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The first live attempt always uses nativeUnitId1; nativeUnitId2 is only tried from the
        // failure callback below.
        adView.setAdUnitId(AdUnitIds.nativeUnitId1);
        adView.setAdSize(adSize);
        adView.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true).build());

        videoController = adView.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // If nativeUnitId1 fails, one retry is made with a new view on
                // nativeUnitId2. The adView field is replaced, so later code and callbacks act
                // on this second view.
                adView = new NativeExpressAdView(context);
                AdSize adSize = getNativeAdSize(context);

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.setAdUnitId(AdUnitIds.nativeUnitId2);
                adView.setAdSize(adSize);
                adView.setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true).build());
                videoController = adView.getVideoController();
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // The comma-separated list from getKeySecond gives the number of
                        // positions; only a position before the last one moves on. With "a,b,c",
                        // failures at positions 0 and 1 advance, while a failure at 2 stops and
                        // the layout stays hidden.
                        String[] strings = LookupKeys.getKeySecond().split(",");
                        if (currentAdPosition < strings.length - 1) {
                            // The same flag the caller passed picks the next network, so the whole
                            // chain stays on either the secondary order or the primary one.
                            if (secondary)
                                AdCoordinator.getInstance().showSecondaryNativeAd(context, layout, currentAdPosition + 1);
                            else
                                AdCoordinator.getInstance().showNativeAd(context, layout, currentAdPosition + 1);
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // showAd hid the layout before calling here, so it becomes visible only
                        // once a view has actually loaded.
                        layout.setVisibility(View.VISIBLE);
                        SharedPreferences preferences = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = preferences.edit();
                        ed.putLong("show_native_ad_time", System.currentTimeMillis());
                        ed.apply();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                // The view goes into frameLayout right after loadAd, before the load finishes; the
                // hidden layout keeps the empty view from showing until onAdLoaded.
                adView.loadAd(adRequest);
                frameLayout.removeAllViews();
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    // removeAllViews on the parent clears every child of that container, not only
                    // this view.
                    parent.removeAllViews();
                }
                frameLayout.addView(adView);
                // Clearing layout first leaves frameLayout as its only child, replacing the view
                // from the failed first attempt.
                layout.removeAllViews();
                layout.addView(frameLayout);
            }
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layout.setVisibility(View.VISIBLE);
                // Same visibility and timestamp steps as the fallback's onAdLoaded, so either unit
                // ID records a show the same way.
                SharedPreferences preferences = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = preferences.edit();
                ed.putLong("show_native_ad_time", System.currentTimeMillis());
                ed.apply();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // Load, then attach, in the same order as the fallback: frameLayout is emptied, the view
        // is detached from any parent, and frameLayout becomes the layout's only child.
        adView.loadAd(adRequest);
        frameLayout.removeAllViews();
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        frameLayout.addView(adView);
        layout.removeAllViews();
        layout.addView(frameLayout);
    }

    // 加载点击率高的原生广告
    public void loadCtrAd(final Context context) {
        // With nativeUnitId2 empty the method returns silently, without a log line.
        if (!TextUtils.isEmpty(AdUnitIds.nativeUnitId2)) {
            // CTR ads are requested only while the shared native cache holds fewer than 3
            // entries and this cache has at most 5. Loads still in flight are not counted, so the
            // list can grow past these limits.
            if (AdCoordinator.getInstance().getNativeCacheCount() < 3) {
                if (ctrAds.size() <= 5) {
                    Log.d("ad_native_adx", "开始加载adx 点击率高的原生,size: " + ctrAds.size());
                    // A local final view is used so the listener below adds exactly this view to
                    // the cache; the adView field is left alone, though videoController is still
                    // overwritten.
                    final NativeExpressAdView adView = new NativeExpressAdView(context);

                    AdSize adSize = getNativeAdSize(context);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();

                    adView.setAdUnitId(AdUnitIds.nativeUnitId2);
                    adView.setAdSize(adSize);
                    adView.setVideoOptions(new VideoOptions.Builder()
                            .setStartMuted(true).build());

                    videoController = adView.getVideoController();
                    videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                        }
                    });
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            // A failed preload is only logged; there is no retry, so the cache
                            // refills only when loadCtrAd is called again.
                            Log.d("ad_native_adx", "adx 点击率高的原生加载失败： " + i);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // The shared count is checked again here because it may have changed
                            // while the request was running. If it has reached 3 or more, the
                            // loaded view is dropped.
                            if (AdCoordinator.getInstance().getNativeCacheCount() < 3) {
                                NativeExpressAdEntry ad = new NativeExpressAdEntry();
                                ad.setAd(adView);
                                ad.setShown(false);
                                ad.setTime(System.currentTimeMillis());
                                // Inserting at index 0 keeps the newest view first, which is the
                                // one showAd takes.
                                ctrAds.add(0, ad);
                                // The list is passed through AdCacheFilter.keepRecent and then
                                // keepUnused, and the field takes each returned list in turn.
                                ctrAds = AdCacheFilter.keepRecent(ctrAds);
                                ctrAds = AdCacheFilter.keepUnused(ctrAds);
                                Log.d("ad_native_adx", "adx 点击率高的原生加载成功,size: " + ctrAds.size());
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    });
                    adView.loadAd(adRequest);
                }
            }

        }
    }

    // 展示缓存的原生广告（优先 ecpm 高的），无缓存时加载并展示
    public void showAd(Context context, RelativeLayout layout, int currentAdPosition, boolean secondary) {
        // A null layout ends the call with no load and no hand-off to AdCoordinator.
        if (layout == null)
            return;
        // When this key is "0" no ad from this manager is shown; the slot is passed on under the
        // same last-position rule as the live-load fallback.
        if ("0".equals(LookupKeys.getKeyEighth())) {
            String[] strings = LookupKeys.getKeySecond().split(",");
            if (currentAdPosition < strings.length - 1) {
                if (secondary)
                    AdCoordinator.getInstance().showSecondaryNativeAd(context, layout, currentAdPosition + 1);
                else
                    AdCoordinator.getInstance().showNativeAd(context, layout, currentAdPosition + 1);
            }
        } else {
            // The layout stays hidden unless a cached view is placed below or a live load
            // succeeds.
            layout.setVisibility(View.GONE);
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot false takes layout parameters from layout without adding
            // the frame; it is added only after its contents are set.
            FrameLayout frameLayout = (FrameLayout)inflater.inflate(R.layout.adx_native_view, layout, false);
            // ecpmAds is checked first, so ctrAds is used only when the ecpm cache is empty or its
            // head is null.
            if (ecpmAds != null && ecpmAds.size() > 0 && ecpmAds.get(0) != null) {
                layout.setVisibility(View.VISIBLE);
                frameLayout.removeAllViews();

                adView = ecpmAds.get(0).getAd();
                // A cached view can still sit in a container from an earlier show, and Android
                // throws IllegalStateException when a view that already has a parent is added
                // again, so it is detached first.
                ViewGroup parent = (ViewGroup)adView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                frameLayout.addView(adView);
                // Replacing the listener drops the preload listener, so a later onAdLoaded on this
                // view no longer adds it back into a cache.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });

                layout.removeAllViews();
                layout.addView(frameLayout);
                // The entry is flagged shown and then removed, so each cached view is placed at
                // most once through this path.
                ecpmAds.get(0).setShown(true);
                ecpmAds.remove(0);
                SharedPreferences preferences = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = preferences.edit();
                ed.putLong("show_native_ad_time", System.currentTimeMillis());
                ed.apply();
            } else if (ctrAds != null && ctrAds.size() > 0 && ctrAds.get(0) != null) {
                layout.setVisibility(View.VISIBLE);
                frameLayout.removeAllViews();

                // Same steps as the ecpm branch, applied to the head of ctrAds.
                adView = ctrAds.get(0).getAd();
                ViewGroup parent = (ViewGroup)adView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                frameLayout.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });

                layout.removeAllViews();
                layout.addView(frameLayout);
                ctrAds.get(0).setShown(true);
                ctrAds.remove(0);
                SharedPreferences preferences = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = preferences.edit();
                ed.putLong("show_native_ad_time", System.currentTimeMillis());
                ed.apply();
            }else {
                // Neither cache has a usable head, so the inflated frame is handed to a live load,
                // which also takes over the fallback chain.
                loadAndShowAd(context, layout, currentAdPosition, secondary, frameLayout);
            }
        }
    }

    // 加载 ecpm 高的原生
    public void loadEcpmAd(final Context context) {
        // With nativeUnitId1 empty nothing is requested or logged.
        if (!TextUtils.isEmpty(AdUnitIds.nativeUnitId1)) {
            // Unlike loadCtrAd, this limit looks only at this cache's own size, not at
            // AdCoordinator's native cache count.
            if (ecpmAds.size() < 2) {
                if (ecpmAds.size() <= 5) {
                    Log.d("ad_native_adx", "开始加载adx ecpm高的原生,size: " + ecpmAds.size());
                    final NativeExpressAdView adView = new NativeExpressAdView(context);

                    AdSize adSize = getNativeAdSize(context);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();

                    adView.setAdUnitId(AdUnitIds.nativeUnitId1);
                    adView.setAdSize(adSize);
                    adView.setVideoOptions(new VideoOptions.Builder()
                            .setStartMuted(true).build());

                    videoController = adView.getVideoController();
                    videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                        }
                    });
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            // Failure is only logged; the next loadEcpmAd call is the only retry.
                            Log.d("ad_native_adx", "adx ecpm高的原生加载失败： " + i);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // The size is checked again on load because other requests may have
                            // filled the cache meanwhile; with two entries already present the new
                            // view is dropped.
                            if (ecpmAds.size() < 2) {
                                NativeExpressAdEntry ad = new NativeExpressAdEntry();
                                ad.setAd(adView);
                                ad.setShown(false);ad.setTime(System.currentTimeMillis());
                                // Newest first, so showAd takes the most recently loaded ecpm
                                // view.
                                ecpmAds.add(0,ad);
                                ecpmAds = AdCacheFilter.keepRecent(ecpmAds);
                                ecpmAds = AdCacheFilter.keepUnused(ecpmAds);
                                Log.d("ad_native_adx", "adx ecpm高的原生加载成功,size: " + ecpmAds.size());
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    });
                    adView.loadAd(adRequest);
                }
            }
        }
    }

}
