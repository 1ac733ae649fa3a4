/*
 * Wraps one loaded AdView banner with its load time and a shown flag; AdManager stores these in
 * its primary and secondary banner lists.
 */
package com.manager.moudles.grhty.grhty;

import com.google.android.gms.ads.AdView;

public class BannerAdEntry {
    /**
     * Boxed Long, so it stays null until setTime is called.
     */
    private Long time;
    private AdView ad;
    private boolean shown;

    public boolean getShown() {
        return shown;
    }

    public AdView getAd() {
        return ad;
    }

    public void setAd(AdView ad) {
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
