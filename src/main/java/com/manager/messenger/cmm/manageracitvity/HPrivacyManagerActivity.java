/*
 * Shows the privacy layout, and its back button closes the screen.
 */
package com.manager.messenger.cmm.manageracitvity;

import android.os.Bundle;
import android.view.View;

import com.manager.messenger.cmm.R;
import com.manager.messenger.cmm.managerbase.InterstitialAdActivity;

/**
 * The privacy policy as plain text, with a button back.
 */
public class HPrivacyManagerActivity extends InterstitialAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns the user to whichever screen opened this one.
                finish();
            }
        });
    }
}
