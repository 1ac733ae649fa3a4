package com.manager.moudles;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.libs.libs.R;
import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.manager.moudles.grhty.xcsad.AdManager;
import com.manager.moudles.outactivity.DCleanEasyActivity;
import com.manager.moudles.outactivity.UAccelerateEasyActivity;

/**
 * Shows a banner and a native ad, with shortcuts to the clean and booster screens. Interstitials
 * come from the base class.
 */
public class SAdWallEasyActivity extends InterstitialBaseActivity {

    private RelativeLayout adLayoutBottom;
    private RelativeLayout adLayoutTop;
    private FrameLayout closeFrame;
    private RelativeLayout cleanLayout;
    private RelativeLayout boosterLayout;

    /**
     * Every id must exist in activity_custom_app_wall, or the field is null and bindListeners
     * fails.
     */
    private void initViews() {
        adLayoutTop = findViewById(R.id.relative_ad_20);
        adLayoutBottom = findViewById(R.id.relative_ad_21);
        closeFrame = findViewById(R.id.frame_1);
        cleanLayout = findViewById(R.id.relative_clean);
        boosterLayout = findViewById(R.id.relative_booster);
    }

    private void loadAds() {
        AdManager.getInstance().showBanner(SAdWallEasyActivity.this, adLayoutTop);
        AdCoordinator.getInstance().showNativeAd(SAdWallEasyActivity.this, adLayoutBottom, 0);
    }

    private void bindListeners() {
        closeFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this screen closes; the shortcuts below start activities on top and leave
                // this one in the back stack.
                finish();
            }
        });

        cleanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SAdWallEasyActivity.this, DCleanEasyActivity.class);
                startActivity(intent);
            }
        });

        boosterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SAdWallEasyActivity.this, UAccelerateEasyActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_app_wall);
        Log.v("ds", "11");

        // Views are looked up after setContentView, and both loadAds and bindListeners use the
        // fields set here.
        initViews();

        loadAds();

        bindListeners();
    }

}
