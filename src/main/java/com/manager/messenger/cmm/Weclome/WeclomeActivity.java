package com.manager.messenger.cmm.Weclome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.manager.messenger.cmm.R;
import com.manager.messenger.cmm.manageracitvity.AWelcome2ManagerActivity;
import com.manager.messenger.cmm.manageracitvity.GMainManagerActivity;
import com.manager.messenger.cmm.managerbase.InterstitialAdActivity;

// Splash screen
public class WeclomeActivity extends InterstitialAdActivity {
    private SharedPreferences prefs;
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A missing "times" key reads as 0. A first launch and a count of 1 both open
            // GMainManagerActivity, and only a count of 2 or more opens AWelcome2ManagerActivity.
            super.handleMessage(msg);

            // Pick the next screen by the stored "times" count
            if (prefs.getLong("times", 0) > 1) {
                Intent intent = new Intent(WeclomeActivity.this, AWelcome2ManagerActivity.class);
                startActivity(intent);
                // Finishing the splash keeps Back from returning to it.
                finish();
            } else {
                Intent intent = new Intent(WeclomeActivity.this, GMainManagerActivity.class);
                startActivity(intent);
                finish();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_main);
        // prefs is assigned before the message is queued, so handleMessage never reads it while it
        // is still null.
        prefs = this.getSharedPreferences("first_start_up",
                MODE_PRIVATE);
        // Send the message after a 3 second delay
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before the 3 s: the next screen must not open after the user has gone.
        handler.removeMessages(0);
    }
}
