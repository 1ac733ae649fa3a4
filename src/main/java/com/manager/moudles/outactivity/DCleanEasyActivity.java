package com.manager.moudles.outactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.libs.libs.R;
import com.manager.moudles.grhty.util.LookupKeys;
import com.manager.moudles.grhty.xcsad.AdManager;
import com.manager.moudles.grhty.xcsad.FacebookNativeAdManager;
import com.manager.moudles.keep.othermethod.PreferenceHelper;

/**
 * Cleaning screen. It spins the icon, slides the background away, then replaces itself with
 * ICleanResultEasyActivity. Back leads to VPhoneStateEasyActivity with type "clean".
 */
public class DCleanEasyActivity extends Activity {

    private FrameLayout backButton;
    private ImageView cleanBackground;
    private ImageView spinIcon;
    private RelativeLayout adContainer;
    private RelativeLayout secondAdContainer;

    /**
     * Reshows the banner on resume only when a banner time is stored and at least getKeyTenth()
     * seconds have passed, e.g. "30" means 30,000 ms. No entry, or a stored 0, skips it.
     */
    private void loadBannerAd() {
        Log.v("dsa","11");
        SharedPreferences prefs = this.getSharedPreferences(
                "banner_ad", Context.MODE_PRIVATE);
        Long bannerTime = prefs.getLong("show_banner_ad_time", 0);
        if (bannerTime != 0
                && (System.currentTimeMillis() - bannerTime) >= Integer.valueOf(LookupKeys.getKeyTenth()) * 1000) {
            AdManager.getInstance().showBanner(
                    this, adContainer);
        }
    }

    private void openResultActivity() {
        Intent intent = new Intent(this, ICleanResultEasyActivity.class);
        startActivity(intent);
    }

    /**
     * Both ads share one try, so a throwing banner call means the inline ad is never requested.
     * Any failure is dropped so the screen still runs.
     */
    private void loadAds() {
        Log.v("dsa","11");
        try {
            AdManager.getInstance().showBanner(
                    DCleanEasyActivity.this, adContainer);
            FacebookNativeAdManager.getInstance().showAd(this, secondAdContainer);
        } catch (Exception e) {

        }
    }

    /**
     * Two chained stages: first four full turns (1440 degrees) about the icon's centre over 4000
     * ms, then the background moves 1600 px up over 1500 ms. That is about 5.5 s before the result
     * screen opens.
     */
    private void playExitAnimation(int duration) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 1440,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4000);
        // Keeps the end pose so the icon does not snap back while the second stage plays.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setFillBefore(false);
        spinIcon.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        0, 0, 0, -1600);
                translateAnimation.setDuration(1500);
                // Holds the background off-screen until the activity is gone.
                translateAnimation.setFillAfter(true);
                translateAnimation.setFillBefore(false);
                cleanBackground.startAnimation(translateAnimation);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // when complete, finish current activity and jump to next
                        finish();
                        // finish() only marks the activity as finishing, so this still runs.
                        openResultActivity();
                    }
                });
            }
        });
    }

    private void startExitAnimation() {
        playExitAnimation(1);
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        cleanBackground = findViewById(R.id.img_clean_bg);
        adContainer = findViewById(R.id.relative_ad_26);
        secondAdContainer = findViewById(R.id.relative_ad_38);
        spinIcon = findViewById(R.id.img_clean_bg_1);
    }

    private void openPhoneStateActivity() {
        Intent intent = new Intent(this, VPhoneStateEasyActivity.class);
        intent.putExtra("type", "clean");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        openPhoneStateActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.clean_main_1);
        Log.v("dsa","11");
        initViews();

        // back button click event
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent = new Intent(DCleanEasyActivity.this, VPhoneStateEasyActivity.class);
                intent.putExtra("type", "clean");
                startActivity(intent);
            }
        });

        startExitAnimation();

        loadAds();
        Log.v("dsa","11");


        // Stores the "time" extra in "xq_sp" only when it is present and non-empty, so a launch
        // without it keeps the earlier value.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("time"))) {
            PreferenceHelper.savePreference(DCleanEasyActivity.this, "xq_sp",
                    "time", getIntent().getStringExtra("time"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBannerAd();
    }
}
