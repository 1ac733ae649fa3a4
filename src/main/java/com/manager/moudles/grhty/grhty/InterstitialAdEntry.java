/*
 * Pairs one Google Mobile Ads interstitial with the time it was stored and a flag for whether it
 * has been shown.
 */
package com.manager.moudles.grhty.grhty;

import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdEntry {
    /**
     * Boxed Long, so it stays null until setTime runs.
     */
    private Long time;
    private InterstitialAd ad;
    private boolean shown;

    public boolean getShown() {
        return shown;
    }

    public InterstitialAd getAd() {
        return ad;
    }

    public void setAd(InterstitialAd ad) {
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
