// Stand-in for Google's ad network SDK (com.google.android.gms.ads), which no registry serves: a network
// that always serves an empty ad. Only the members that the app calls.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
