// Stand-in for Google's ad network SDK (com.google.android.gms.ads), which no registry serves: a network
// that always serves an empty ad. Only the members that the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
