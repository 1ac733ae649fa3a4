package com.manager.moudles.keep.myweather;

import android.content.Context;

import com.manager.moudles.grhty.xcsad.AdCoordinator;

/**
 * The weather module's entry point; at start it only preloads the ads.
 */
public class WeatherManager {

    private static WeatherManager instance = null;

    public static WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    public void preloadAds(Context context) {
        AdCoordinator.getInstance().preloadAds(context);
    }
}
