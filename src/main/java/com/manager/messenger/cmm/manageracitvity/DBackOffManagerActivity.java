/*
 * Shows the total number of chat-app launches from ZAppEasyService, with two native ad slots. On
 * bind, it sums the launch counts of the service's result list and shows the total. The cancel
 * icon only closes the screen. The back icon and the system Back key close the screen and then
 * open the device home screen. The service is unbound in onDestroy.
 */
package com.manager.messenger.cmm.manageracitvity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manager.messenger.cmm.R;
import com.manager.messenger.cmm.managerbase.InterstitialAdActivity;
import com.manager.messenger.cmm.servicemanager.ZAppEasyService;
import com.manager.messenger.core.utilmanager.ChatAppBean;
import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.manager.moudles.grhty.xcsad.FacebookNativeAdManager;

import java.util.ArrayList;
import java.util.List;

public class DBackOffManagerActivity extends InterstitialAdActivity {

    private ImageView cancelImage;
    private TextView timesText;
    private RelativeLayout adContainer;
    private RelativeLayout adContainer11;
    private ServiceConnection serviceConnection;
    /**
     * Starts at 0 and gets each app's launch count added when the service connects.
     */
    private long totalClicks = 0;
    /**
     * Replaced by the service's result list on connect.
     */
    private List<ChatAppBean> apps = new ArrayList<>();

    private ZAppEasyService service;
    private ImageView backImage;

    private void initViews() {

        cancelImage = findViewById(R.id.img_cancel);

        timesText = findViewById(R.id.text_times);
        
        adContainer = findViewById(R.id.relative_ad_10);
        
        adContainer11 = findViewById(R.id.relative_ad_11);
    
        backImage = findViewById(R.id.img_back);
      
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // An ACTION_MAIN intent with CATEGORY_HOME opens the device home screen, and it is started
        // in a new task.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_back);

        initViews();

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
                // Cancel only finishes, so whatever was under this screen shows again, unlike the
                // back icon, which goes to the home screen.
                finish();
            }
        });

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DBackOffManagerActivity.this.service = ((ZAppEasyService.LocalBinder) service).getService();

                // The loop below goes straight over this list; for example, counts of 2 and 7 show
                // a total of 9.
                apps = DBackOffManagerActivity.this.service.buildResultList();

                for (ChatAppBean chatAppBean : apps) {

                    totalClicks = totalClicks + chatAppBean.getLaunchCount();

                }

                // Concatenating with "" turns the long total into the text shown.
                timesText.setText("" + totalClicks);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(new Intent(this, ZAppEasyService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);

        // Two separate slots are filled: relative_ad_10 by the native ad manager singleton and
        // relative_ad_11 by AdCoordinator with slot 0.
        FacebookNativeAdManager facebookNativeAdManager = FacebookNativeAdManager.getInstance();
        facebookNativeAdManager.showAd(this, adContainer);

        AdCoordinator.getInstance().showNativeAd(this, adContainer11, 0);


        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
                finish();
    
                // Same home-screen jump as onBackPressed, so the icon and the Back key both leave
                // to the home screen.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            /*解除绑定service*/
            unbindService(serviceConnection);
        }
    }
}
