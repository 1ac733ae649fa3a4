/*
 * Activity base that preloads ads on creation and tries to show an interstitial through
 * AdCoordinator on each resume. The attempt is throttled by the last show time kept in the
 * "interstitialAd" preferences. Resume and pause are also reported to MobclickAgent.
 */
package com.manager.messenger.cmm.managerbase;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.umeng.analytics.MobclickAgent;

public class InterstitialAdActivity extends AppCompatActivity {

    /**
     * Step of the interval schedule for this instance; a new activity instance starts again at 0,
     * while the last show time is shared through preferences.
     */
    private int adStep = 0;

    private void showInterstitialAd(){
        Log.e("asd","1s");
        try{
            // Minimum seconds between interstitials: 8, then 12, then 15 from then on
            int duration = 15;
            if(adStep == 0){
                duration = 8;
                adStep = 1;
            }else if(adStep == 1){
                duration = 12;
                adStep = 2;
            }else if(adStep == 2){
                duration = 15;
                adStep = 3;
            }
            SharedPreferences interstitialAdPref = getSharedPreferences("interstitialAd", MODE_PRIVATE);

            Long time = interstitialAdPref.getLong("show_time",0);
            SharedPreferences.Editor editor = interstitialAdPref.edit();
            // Example: a last show 10 s ago with a duration of 8 gives 10000 >= 8000, so the ad
            // shows. adStep has already advanced above, even when no ad is shown.
            if((System.currentTimeMillis() - time) >= duration * 1000){
                AdCoordinator.getInstance().showInterstitialAd(this,0);

                editor.putLong("show_time",System.currentTimeMillis());
                editor.apply();
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.v("dsa","111");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdCoordinator.getInstance().preloadAds(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        showInterstitialAd();
    }
}
