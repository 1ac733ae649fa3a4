// Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which no registry serves: a network
// that always serves an empty ad. Only the members that the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public final class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
