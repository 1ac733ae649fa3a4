/*
 * Pairs one Facebook Audience Network native ad with its stored time and a shown flag, in the same
 * shape as the other entry classes.
 */
package com.manager.moudles.grhty.grhty;

import com.facebook.ads.NativeAd;

public class NativeAdEntry {
    private Long time;
    private NativeAd ad;
    private boolean shown;

    public boolean getShown() {
        return shown;
    }

    public NativeAd getAd() {
        return ad;
    }

    public void setAd(NativeAd ad) {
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
