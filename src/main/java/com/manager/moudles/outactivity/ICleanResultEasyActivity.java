package com.manager.moudles.outactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libs.libs.R;
import com.manager.moudles.InterstitialBaseActivity;
import com.manager.moudles.grhty.util.LookupKeys;
import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.manager.moudles.grhty.xcsad.AdManager;

import java.util.Random;

/**
 * Result after cleaning. It shows a random freed amount and two ads. Back and the booster button
 * both lead to VPhoneStateEasyActivity.
 */
public class ICleanResultEasyActivity extends InterstitialBaseActivity {
    private FrameLayout backButton;
    private TextView messageText;
    private RelativeLayout bannerAdContainer;
    private RelativeLayout nativeAdContainer;
    private RelativeLayout boosterButton;

    private void openPhoneStateActivity() {
        Intent intent = new Intent(this, VPhoneStateEasyActivity.class);
        intent.putExtra("type", "clean");
        startActivity(intent);
    }

    /**
     * Set up click listeners for buttons
     */
    private void setClickListeners() {
        // back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent = new Intent(ICleanResultEasyActivity.this, VPhoneStateEasyActivity.class);
                intent.putExtra("type", "clean");
                startActivity(intent);
            }
        });

        // phone acceleration button
        boosterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No "type" extra here, so VPhoneStateEasyActivity keeps its layout's own title
                // and background.
                finish();
                Intent intent = new Intent(ICleanResultEasyActivity.this, VPhoneStateEasyActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * On resume, reshows each ad once its stored time is old enough. The native ad needs strictly
     * more than getKeyTenth() seconds and the banner at least that many, e.g. 10 means 10,000 ms.
     * A stored 0 means none was recorded and skips that ad.
     */
    private void loadAds(int temp) {
        Log.v("dsa","temp" + temp);
        SharedPreferences prefs = this.getSharedPreferences(
                "native_ad", Context.MODE_PRIVATE);
        // load native ads
        Long nativeTime = prefs.getLong("show_native_ad_time", 0);
        if (nativeTime == 0) {
        } else {
            // The int multiply overflows for values above 2,147,483 seconds.
            if ((System.currentTimeMillis() - nativeTime) > Integer.valueOf(LookupKeys.getKeyTenth()) * 1000) {
                try {
                    // A failing native ad is ignored so the banner check still runs.
                    AdCoordinator.getInstance().showNativeAd(
                            ICleanResultEasyActivity.this, nativeAdContainer, 0);
                } catch (Exception e) {
                }
            }
        }

        // load banner ads
        SharedPreferences spf = this.getSharedPreferences(
                "banner_ad", Context.MODE_PRIVATE);
        Long bannerTime = spf.getLong("show_banner_ad_time", 0);
        if (bannerTime == 0) {
        } else {
            if ((System.currentTimeMillis() - bannerTime) >= Integer.valueOf(LookupKeys.getKeyTenth()) * 1000) {
                AdManager.getInstance().showBanner(
                        ICleanResultEasyActivity.this, bannerAdContainer);
            }
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        messageText = findViewById(R.id.text_msg);
        bannerAdContainer = findViewById(R.id.relative_ad_24);
        nativeAdContainer = findViewById(R.id.relative_ad_25);
        boosterButton = findViewById(R.id.linear_booster);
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
        setContentView(R.layout.activity_clean_result);
        Log.v("dsa","11");
        initViews();
        setClickListeners();

        Random random = new Random();
        // 200 to 399 inclusive, since nextInt(200) gives 0 to 199.
        int freedMegabytes = random.nextInt(200) + 200;
        messageText.setText("Cleaning rubbish " + freedMegabytes + "MB");

        // load ads
        try {
            AdCoordinator.getInstance().showNativeAd(
                    ICleanResultEasyActivity.this, nativeAdContainer, 0);
            AdManager.getInstance().showBanner(
                    ICleanResultEasyActivity.this, bannerAdContainer);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("11","cc");
        loadAds(1);
    }
}
