/*
 * Shows a prompt with two buttons: one opens the system notification-listener settings and closes
 * the prompt, the other only closes it.
 */
package com.manager.messenger.cmm.manageracitvity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.manager.messenger.cmm.R;
import com.manager.messenger.cmm.managerbase.InterstitialAdActivity;

/**
 * Asks for notification access, which XANLEasyService needs, and opens that setting.
 */
public class STipsManagerActivity extends InterstitialAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);

        findViewById(R.id.button_open_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                // The prompt is finished straight after the settings screen is started, so
                // returning from settings does not land on it again, whether or not access was
                // granted.
                finish();
            }
        });
        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
