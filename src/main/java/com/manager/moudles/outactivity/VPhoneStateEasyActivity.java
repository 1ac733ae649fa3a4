package com.manager.moudles.outactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.libs.libs.R;
import com.manager.moudles.InterstitialBaseActivity;
import com.manager.moudles.grhty.util.LookupKeys;
import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.manager.moudles.grhty.xcsad.AdManager;

/**
 * Status screen for "clean" or "accelerate"; the other screens here return to it. Back only closes
 * it.
 */
public class VPhoneStateEasyActivity extends InterstitialBaseActivity {

    private ImageView backImage;
    private TextView titleText;
    private RelativeLayout bannerAdContainer;
    private RelativeLayout nativeAdContainer;
    private ScrollView scrollView;

    private void initViews() {
        backImage = findViewById(R.id.img_back);
        titleText = findViewById(R.id.text_title);
        bannerAdContainer = findViewById(R.id.relative_ad_1);
        nativeAdContainer = findViewById(R.id.relative_ad_2);
        scrollView = findViewById(R.id.scrollView);
    }

    /**
     * On resume, reshows each ad only when its stored time is non-zero and strictly older than
     * getKeyTenth() seconds, e.g. "15" means more than 15,000 ms. At exactly the threshold nothing
     * is shown.
     */
    private void loadAdsIfExpired() {
        SharedPreferences prefs = this.getSharedPreferences(
                "native_ad", Context.MODE_PRIVATE);
        // load ads
        Long nativeTime = prefs.getLong("show_native_ad_time", 0);

        if (nativeTime == 0) {
        } else {
            if ((System.currentTimeMillis() - nativeTime) > Integer.valueOf(LookupKeys.getKeyTenth()) * 1000) {
                try {
                    AdCoordinator.getInstance().showNativeAd(
                            VPhoneStateEasyActivity.this, nativeAdContainer, 0);
                } catch (Exception e) {
                }
            }
        }

        SharedPreferences spf = this.getSharedPreferences(
                "banner_ad", Context.MODE_PRIVATE);

        Long bannerTime = spf.getLong("show_banner_ad_time", 0);

        if (bannerTime == 0) {
        } else {
            // A non-numeric config value makes Integer.valueOf throw outside any try.
            if ((System.currentTimeMillis() - bannerTime) > Integer.valueOf(LookupKeys.getKeyTenth()) * 1000) {
                AdManager.getInstance().showBanner(
                        VPhoneStateEasyActivity.this, bannerAdContainer);
            }
        }
    }

    private void setupView() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Set title and background color based on the "type" extra
        if ("clean".equals(getIntent().getStringExtra("type"))) {
            titleText.setText(getResources().getString(R.string.garbage_cleaning));
            scrollView.setBackgroundColor(Color.parseColor("#545689"));
        } else if ("accelerate".equals(getIntent().getStringExtra("type"))) {
            titleText.setText(getResources().getString(R.string.memory_acceleration));
            scrollView.setBackgroundColor(Color.parseColor("#7293e8"));
        }
        // load ads
        loadAds();
    }

    // load ads
    private void loadAds() {
        try {
            // If the banner call throws, the native ad is skipped too.
            AdManager.getInstance().showBanner(
                    VPhoneStateEasyActivity.this, bannerAdContainer);
            AdCoordinator.getInstance().showNativeAd(
                    VPhoneStateEasyActivity.this, nativeAdContainer, 0);
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_state);
        Log.v("dasd","11");
        initViews();
        // Ads are requested here and again by onResume, which follows onCreate, once their stored
        // times are old enough.
        setupView();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAdsIfExpired();
    }
}
