package com.manager.moudles.outactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libs.libs.R;
import com.manager.moudles.grhty.util.LookupKeys;
import com.manager.moudles.grhty.xcsad.AdManager;
import com.manager.moudles.grhty.xcsad.FacebookNativeAdManager;

/**
 * Acceleration screen: a 4 s spin with a 3 s percentage counter. It is then replaced by
 * SpAccelerateResultActivity.
 */
public class UAccelerateEasyActivity extends Activity {
    private FrameLayout backButton;
    private TextView progressText;
    private ImageView backgroundImage;
    private ImageView iconsImage;
    private RelativeLayout adContainer;

    /**
     * Ticks every 30 ms over 3000 ms. (3000 - left) / 30 maps elapsed time to 0 to 99, e.g. 1500
     * ms left gives 50%. Tick times are not exact, so onFinish writes the final 100%. The timer
     * only touches progressText once started, after initViews().
     */
    private CountDownTimer progressTimer = new CountDownTimer(3000, 30) {
        public void onTick(long millisUntilFinished) {
            // update TextView
            progressText.setText((3000 - millisUntilFinished) / 30 + "%");
        }

        public void onFinish() {
            progressText.setText("100%");
        }
    };

    /**
     * The banner is reshown only when a stored time is non-zero and at least getKeyTenth() seconds
     * old, e.g. "20" means 20,000 ms.
     */
    private void loadBannerAd() {
        SharedPreferences prefs = this.getSharedPreferences(
                "banner_ad", Context.MODE_PRIVATE);
        Long bannerTime = prefs.getLong("show_banner_ad_time", 0);
        if (bannerTime != 0
                && (System.currentTimeMillis() - bannerTime) >= Integer.valueOf(LookupKeys.getKeyTenth()) * 1000) {
            AdManager.getInstance().showBanner(
                    this, adContainer);
        }
    }

    private void openSpAccelerateResult() {
        Intent intent = new Intent(this, SpAccelerateResultActivity.class);

        startActivity(intent);
    }


    /**
     * Besides the back button, this starts the spin, the inline ad and the counter. It must follow
     * initViews(), and all of it begins from onCreate.
     */
    private void setClickListeners() {
        // back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent = new Intent(UAccelerateEasyActivity.this, VPhoneStateEasyActivity.class);
                intent.putExtra("type", "accelerate");
                startActivity(intent);
            }
        });

        playRotateAnimation(3);
        loadAd();

        progressTimer.start();
    }

    /**
     * The counter reaches 100% about a second before this four-turn, 4000 ms spin ends.
     */
    private void playRotateAnimation(int duration) {
        // create start animation
        RotateAnimation startAnimation = new RotateAnimation(0, 1440,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // animation continues for 4 seconds
        startAnimation.setDuration(4000);
        // Keeps the final angle until the activity closes.
        startAnimation.setFillAfter(true);
        startAnimation.setFillBefore(false);
        // start animation
        backgroundImage.startAnimation(startAnimation);

        startAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconsImage.setVisibility(View.GONE);
                // When animation is done, close current activity and jump to next
                finish();
                // This still runs after finish(), which only marks the activity as finishing.
                openSpAccelerateResult();
            }
        });
    }

    private void loadAd() {
        try {
            FacebookNativeAdManager.getInstance().showAd(UAccelerateEasyActivity.this, adContainer);
        } catch (Exception e) {
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        backgroundImage = findViewById(R.id.img_acc_bg);
        iconsImage = findViewById(R.id.img_acc_icons);
        adContainer = findViewById(R.id.relative_ad_23);
        progressText = findViewById(R.id.text_msg);
    }

    private void openPhoneStateActivity() {
        Intent intent = new Intent(this, VPhoneStateEasyActivity.class);
        // Specify status as accelerate
        intent.putExtra("type", "accelerate");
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

        setContentView(R.layout.accelerate_main);

        initViews();
        setClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressTimer.cancel();
    }
}
