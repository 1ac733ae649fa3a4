// Stand-in for Google's ad network SDK (com.google.android.gms.ads), which no registry serves: a network
// that always serves an empty ad. Only the members that the app calls.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
