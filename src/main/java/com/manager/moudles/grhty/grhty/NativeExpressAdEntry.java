/*
 * Pairs one Google Mobile Ads native express view with its stored time and a shown flag; getShown
 * reads false until setShown(true) is called.
 */
package com.manager.moudles.grhty.grhty;

import com.google.android.gms.ads.NativeExpressAdView;

public class NativeExpressAdEntry {
    /**
     * Boxed Long, so it is null before setTime.
     */
    private Long time;
    private NativeExpressAdView ad;
    private boolean shown;

    public boolean getShown() {
        return shown;
    }

    public NativeExpressAdView getAd() {
        return ad;
    }

    public void setAd(NativeExpressAdView ad) {
        this.ad = ad;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public Long getTime() {
        return time;
    }
}
