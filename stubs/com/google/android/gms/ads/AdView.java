// Stand-in for Google's ad network SDK (com.google.android.gms.ads), which no registry serves: a network
// that always serves an empty ad. Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
