package com.manager.moudles;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.umeng.analytics.MobclickAgent;

public class InterstitialBaseActivity extends FragmentActivity {

    private int resumeCount = 0;

    /**
     * time is the minimum gap in milliseconds since the last show. It is stored in preferences, so
     * the gap spans activities and restarts. A show_time of 0 makes the first call always show.
     */
    private void showInterstitialAd(int time) {
        SharedPreferences pref = getSharedPreferences("interstitialAd", MODE_PRIVATE);
        Long showTime = pref.getLong("show_time", 0);
        SharedPreferences.Editor editor = pref.edit();
        if (System.currentTimeMillis() - showTime >= time) {
            AdCoordinator.getInstance().showInterstitialAd(InterstitialBaseActivity.this, 0);
            // The stored time changes only when an ad is requested.
            editor.putLong("show_time", System.currentTimeMillis());
            editor.apply();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("d1a", "ds1a");
        AdCoordinator.getInstance().preloadAds(InterstitialBaseActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call below so each visible period is counted.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.v("ccc", "dcc");
        // The minimum gap between interstitials grows over the first resumes
        int interval = 15000;
        if (resumeCount == 0) {
            resumeCount = 1;
            interval = 8000;
        } else if (resumeCount == 1) {
            resumeCount = 2;
            interval = 12000;
        } else if (resumeCount == 2) {
            resumeCount = 3;
        }
        showInterstitialAd(interval);
    }
}
