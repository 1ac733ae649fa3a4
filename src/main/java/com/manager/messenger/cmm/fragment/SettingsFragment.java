/*
 * Builds the settings page. It shows the app's version name and opens the privacy policy screen on
 * tap. It also has two on/off switches whose states are stored in the "switch_settings"
 * preferences under "switch_notification" and "switch_screen". Both switches default to on when
 * nothing is stored. A native ad is shown each time the view is created. onResume shows it again
 * by the same elapsed-time rule as the app list page.
 */
package com.manager.messenger.cmm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manager.messenger.cmm.R;
import com.manager.messenger.cmm.manageracitvity.HPrivacyManagerActivity;
import com.manager.messenger.cmm.managerbase.BaseFragment;
import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.manager.moudles.grhty.util.LookupKeys;

public class SettingsFragment extends BaseFragment {

    private TextView mVersionTv;
    private SwitchCompat notificationSwitch, screenSwitch;
    private SharedPreferences preferences;
    /**
     * One editor is shared by both switch listeners, and each change is committed on its own with
     * apply.
     */
    private SharedPreferences.Editor editor;
    private RelativeLayout privacyPolicyView;
   private RelativeLayout adContainer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.page_settings, container, false);
        //AppCompatTextView 继承于 TextView 是一种控件名
        mVersionTv = view.findViewById(R.id.text_version_name);

        privacyPolicyView = view.findViewById(R.id.relative_priacy_policy);

        notificationSwitch = view.findViewById(R.id.switch_notification);
        screenSwitch = view.findViewById(R.id.switch_screen);
        adContainer = view.findViewById(R.id.relative_ad_13);

        // Shows an empty text when the version lookup fails; otherwise a version "1.2" is shown as
        // "v1.2".
        mVersionTv.setText(getVersionName());

        /*跳转至隐私政策的界面*/
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HPrivacyManagerActivity.class);
                startActivity(intent);
            }
        });

        /*系统自带的轻量级存储数据方案*/
        preferences = getActivity().getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
        /*Editor对SharedPreferences可以添加/修改/删除*/
        editor = preferences.edit();
        /*布尔类型的，默认值为开启*/
        Boolean switchNotification = preferences.getBoolean("switch_notification", true);
        // The stored state is set before the listener is attached, so this first setChecked does
        // not write the value back.
        if (switchNotification) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
        /*可以理解为状态监听，切换前和切换后的状态*/
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                /*将改变后的状态存在SharedPreferences中,以后处理*/
                editor.putBoolean("switch_notification", isChecked);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
                // The switch already holds isChecked, so setChecked makes no change and the
                // listener is not fired again.
                notificationSwitch.setChecked(isChecked);
            }
        });

        // Missing key reads as true, so a fresh install shows the screen switch on, just like the
        // notification switch.
        Boolean switchScreen = preferences.getBoolean("switch_screen", true);
        if (switchScreen) {
            screenSwitch.setChecked(true);
        } else {
            screenSwitch.setChecked(false);
        }
        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored under its own key, separate from the notification switch, both in the
                // same preferences file.
                editor.putBoolean("switch_screen", isChecked);
                editor.apply();
                screenSwitch.setChecked(isChecked);
            }
        });

        // Called on every view creation, so the ad slot is filled each time the page is rebuilt.
        AdCoordinator.getInstance().showNativeAd(getActivity(), adContainer,0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences nativeAdSp = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        Long time = nativeAdSp.getLong("show_native_ad_time", 0);
        if (time != 0) {
            Long timeDiff = System.currentTimeMillis() - time;
            // Same threshold as the app list page: the key's value is read as seconds, so "20"
            // means 20000 ms must pass.
            Long adConfig = Long.valueOf(Integer.valueOf(LookupKeys.getKeyTenth()) * 1000);
            if (timeDiff > adConfig) {
                try {
                    AdCoordinator.getInstance().showNativeAd(getActivity(), adContainer,0);
                } catch (Exception e) {
                }
            }
        }
    }

    /*获取本程序的版本名name*/
    public String getVersionName() {
        // Stays empty if the package lookup throws, so the caller always gets a string.
        String versionName = "";
        try {
            // 获取App版本名
            versionName = "v" + getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }
}
