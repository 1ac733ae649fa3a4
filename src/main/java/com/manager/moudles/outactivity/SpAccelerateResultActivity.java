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
 * Result after acceleration. It shows a random freed-memory figure, two ads, and a button to the
 * cleaning screen. Back leads to VPhoneStateEasyActivity with type "accelerate".
 */
public class SpAccelerateResultActivity extends InterstitialBaseActivity {
    private FrameLayout backButton;
    private TextView messageText;
    private RelativeLayout cleanButton;
    private RelativeLayout nativeAdContainer;
    private RelativeLayout bannerAdContainer;

    private void initViews() {
        backButton = findViewById(R.id.back);
        messageText = findViewById(R.id.text_msg);
        cleanButton = findViewById(R.id.linear_claen);
        bannerAdContainer = findViewById(R.id.relative_ad_24);
        nativeAdContainer = findViewById(R.id.relative_ad_25);
    }

    private void openPhoneStateActivity() {
        Intent intent = new Intent(this, VPhoneStateEasyActivity.class);
        // current status: accelerate
        intent.putExtra("type", "accelerate");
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
                Intent intent = new Intent(SpAccelerateResultActivity.this, VPhoneStateEasyActivity.class);
                intent.putExtra("type", "accelerate");
                startActivity(intent);
            }
        });
    }

    /**
     * Also wires the clean button, so it must run after initViews().
     */
    private void showResult() {
        Random random = new Random();
        // Gives 200 to 399 MB.
        int freedMegabytes = random.nextInt(200) + 200;
        messageText.setText("Memory release " + freedMegabytes + "MB");

        // One try covers both ads, so a throwing banner call skips the native request.
        try {
            AdManager.getInstance().showBanner(
                    SpAccelerateResultActivity.this, bannerAdContainer);
            AdCoordinator.getInstance().showNativeAd(
                    SpAccelerateResultActivity.this, nativeAdContainer, 0);
        } catch (Exception e) {

        }

        cleanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing first keeps this screen off the back stack once cleaning starts.
                finish();
                Intent intent = new Intent(SpAccelerateResultActivity.this, DCleanEasyActivity.class);
                startActivity(intent);
            }
        });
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
        setContentView(R.layout.activity_accelerate_result);
        Log.v("dqw", "cc");
        initViews();
        setClickListeners();

        showResult();
    }

    /**
     * This also runs right after onCreate, so on first start the ads from showResult may be
     * requested again if their stored times are old enough. The native ad needs strictly more than
     * getKeyTenth() seconds and the banner at least that many. A stored 0 skips that ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = this.getSharedPreferences(
                "native_ad", Context.MODE_PRIVATE);
        // load ads
        Long nativeTime = prefs.getLong("show_native_ad_time", 0);
        if (nativeTime == 0) {
        } else {
            if ((System.currentTimeMillis() - nativeTime) > Integer.valueOf(LookupKeys.getKeyTenth()) * 1000) {
                try {
                    AdCoordinator.getInstance().showNativeAd(
                            SpAccelerateResultActivity.this, nativeAdContainer, 0);
                } catch (Exception e) {
                }
            }
        }

        SharedPreferences spf = this.getSharedPreferences(
                "banner_ad", Context.MODE_PRIVATE);
        Long bannerTime = spf.getLong("show_banner_ad_time", 0);
        if (bannerTime == 0) {
        } else {
            // Integer.valueOf throws on a non-numeric config value, and this call sits outside any
            // try.
            if ((System.currentTimeMillis() - bannerTime) >= Integer.valueOf(LookupKeys.getKeyTenth()) * 1000) {
                AdManager.getInstance().showBanner(
                        SpAccelerateResultActivity.this, bannerAdContainer);
            }
        }
    }
}
