/*
 * Routes ad preloading and display across several ad-network managers, each reached through its
 * own getInstance singleton. preloadAds starts loads on the managers whose network switch in
 * LookupKeys is "1", and the cache-count methods sum the public queues those managers fill. The
 * show methods split a comma-separated order string from LookupKeys and use the caller's count or
 * rank as an index into it, handing the call to the manager named by that token.
 * FacebookNativeAdManager.showAdOrNext calls back into showNativeAd or showSecondaryNativeAd with
 * rank + 1 when it cannot show, so the rank walks down the order until an ad is shown or the order
 * runs out.
 */
package com.manager.moudles.grhty.xcsad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.manager.moudles.grhty.util.LookupKeys;

/**
 * Description:广告调度器
 */
public class AdCoordinator {
    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static AdCoordinator instance = null;

    public static AdCoordinator getInstance() {
        if (instance == null) {
            instance = new AdCoordinator();
        }
        return instance;
    }

    /**
     * 获取插屏广告缓存数量
     */
    public int getInterstitialCacheCount() {
        // Sums two queues from each of the three interstitial managers, so the result is the total
        // of six list sizes.
        return FbInterstitialManager.getInstance().ecpmAds.size() + FbInterstitialManager.getInstance().showRateAds.size() +
                InterstitialAdManager.getInstance().ecpmInterstitials.size() + InterstitialAdManager.getInstance().adxInterstitials.size() +
                AdmobInterstitialManager.getInstance().ecpmAds.size() + AdmobInterstitialManager.getInstance().showRateAds.size();
    }

    public int getBannerCacheCount() {
        // Sums the two banner queues of each of the two banner managers.
        return AdManager.getInstance().primaryBanners.size() + AdManager.getInstance().secondaryBanners.size() +
                BannerAdManager.getInstance().primaryAds.size() + BannerAdManager.getInstance().secondaryAds.size();
    }

    /**
     * 预加载所有广告
     */
    public void preloadAds(Context context) {
        // The Facebook managers load only when the switch string is exactly "1"; any other value,
        // including null, skips them.
        if ("1".equals(LookupKeys.getFacebookAdSwitch())) {
            FacebookNativeAdManager.getInstance().loadAds(context);
            FacebookNativeAdManager.getInstance().loadEcpmAds(context);

            FbInterstitialManager.getInstance().loadShowRateAd(context);
            FbInterstitialManager.getInstance().loadEcpmAd(context);
        }

        // Each manager gets two load calls, one per queue; none of the loads is waited on here.
        if ("1".equals(LookupKeys.getDefaultAdSwitch())) {
            CtrAdManager.getInstance().loadCtrAd(context);
            CtrAdManager.getInstance().loadEcpmAd(context);

            AdManager.getInstance().loadSecondaryBanner(context);
            AdManager.getInstance().loadPrimaryBanner(context);

            InterstitialAdManager.getInstance().loadAdxInterstitial(context);
            InterstitialAdManager.getInstance().loadEcpmInterstitial(context);

            BannerAdManager.getInstance().loadPrimaryAd(context);
            BannerAdManager.getInstance().loadSecondaryAd(context);

            AdmobInterstitialManager.getInstance().loadShowRateAd(context);
            AdmobInterstitialManager.getInstance().loadEcpmAd(context);

            NativeAdManager.getInstance().loadAdmobNative(context);
            NativeAdManager.getInstance().loadEcpmNative(context);
        }
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitialAd(Context context, int count) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
            // Defaults to 0 when no interstitial has been recorded yet, so the elapsed time
            // exceeds any configured interval and the gate opens.
            Long showTime = sharedPreferences.getLong("show_time", 0);

            // The interval is configured in seconds. With "30" the limit is 30000 ms, so an
            // interstitial shown 20 s ago blocks this call. Math.abs also opens the gate if the
            // stored time lies more than the interval in the future. A non-numeric interval
            // throws, and the catch below swallows it, so nothing is shown.
            if (Math.abs(System.currentTimeMillis() - showTime) > Integer.valueOf(LookupKeys.getInterstitialInterval()).intValue() * 1000) {
                String[] split = LookupKeys.getInterstitialOrder().split(",");
                // count indexes the order. With "2,1,3" and count 0 the token is "2", and
                // InterstitialAdManager is asked. A count past the end shows nothing.
                if (count < split.length) {
                    Log.d("show_ad_all", "插屏广告 case: " + split[count].trim());
                    // Tokens are trimmed, so "1, 2" works. An unknown token matches no case and
                    // nothing happens.
                    switch (split[count].trim()) {
                        case "1":
                            FbInterstitialManager.getInstance().showAd(context, count, null);
                            break;
                        case "2":
                            InterstitialAdManager.getInstance().showInterstitial(context, count, null);
                            break;
                        case "3":
                            AdmobInterstitialManager.getInstance().showAd(context, count, null);
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 展示指定广告
     */
    public void showNamedAd(Context context, int count, String packageName) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
            Long showTime = sharedPreferences.getLong("show_time", 0);
            String[] split = LookupKeys.getInterstitialOrder().split(",");
            // Same gate as showInterstitialAd, with the length check folded into one condition;
            // here the order is split before the time check.
            if (Math.abs(System.currentTimeMillis() - showTime) > Integer.valueOf(LookupKeys.getInterstitialInterval()).intValue() * 1000 && count < split.length) {
                Log.v("oiu", "select item: " + split[count]);
                switch (split[count].trim()) {
                    case "1":
                        FbInterstitialManager.getInstance().showAd(context, count, packageName);
                        break;
                    case "2":
                        InterstitialAdManager.getInstance().showInterstitial(context, count, packageName);
                        break;
                    case "3":
                        AdmobInterstitialManager.getInstance().showAd(context, count, packageName);
                        break;
                    // Token "4" shows no ad. It opens the app whose package name was passed,
                    // through that app's launch intent, and does nothing when packageName is null
                    // or empty.
                    case "4":
                        if (!TextUtils.isEmpty(packageName)) {
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            context.startActivity(intent);
                        }
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 展示原生广告
     */
    public void showNativeAd(Context context, RelativeLayout adFrameLayout, int currentRank) {
        try {
            // Native display has no time gate; only the order string and the rank decide which
            // manager is asked.
            String[] split = LookupKeys.getNativeOrder().split(",");
            if (currentRank < split.length) {
                 // currentRank selects the token. FacebookNativeAdManager calls back here with
                 // currentRank + 1 when it cannot fill.
                 Log.d("show_ad_all", "原生广告 case: " + split[currentRank].trim());
                switch (split[currentRank].trim()) {
                    case "1":
                        // false keeps the fallback on the primary order. showSecondaryNativeAd
                        // passes true instead.
                        FacebookNativeAdManager.getInstance().showAdOrNext(context, adFrameLayout, currentRank, false);
                        break;
                    case "2":
                        CtrAdManager.getInstance().showAd(context, adFrameLayout, currentRank, false);
                        break;
                    case "3":
                        NativeAdManager.getInstance().showNative(context, adFrameLayout, currentRank, false);
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取原生广告缓存数量
     */
    public int getNativeCacheCount() {
        // Counts the native ads cached by all three native managers.
        // FacebookNativeAdManager.loadAds compares this total against 3 before requesting more.
        return FacebookNativeAdManager.getInstance().ecpmAdQueue.size() + FacebookNativeAdManager.getInstance().adQueue.size() +
                CtrAdManager.getInstance().ecpmAds.size() + CtrAdManager.getInstance().ctrAds.size() +
                NativeAdManager.getInstance().ecpmNatives.size() + NativeAdManager.getInstance().adxNatives.size();
    }

    /**
     * 按备用顺序展示原生广告
     */
    public void showSecondaryNativeAd(Context context, RelativeLayout adFrameLayout, int currentRank) {
        try {
            // An empty or missing secondary order makes this call a no-op, which ends the chain.
            if (!TextUtils.isEmpty(LookupKeys.getSecondaryNativeOrder())) {
                String[] split = LookupKeys.getSecondaryNativeOrder().split(",");
                if (currentRank < split.length) {
                    // The tokens mean the same as in showNativeAd; only the true flag differs, so
                    // handovers stay on this path.
                    switch (split[currentRank].trim()) {
                        case "1":
                            FacebookNativeAdManager.getInstance().showAdOrNext(context, adFrameLayout, currentRank, true);
                            break;
                        case "2":
                            CtrAdManager.getInstance().showAd(context, adFrameLayout, currentRank, true);
                            break;
                        case "3":
                            // true makes the callee continue through showSecondaryNativeAd on the
                            // next rank.
                            NativeAdManager.getInstance().showNative(context, adFrameLayout, currentRank, true);
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
