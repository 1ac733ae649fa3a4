/*
 * Lists SMS messages from the device's SMS provider, newest first, showing each sender's address
 * and body, and opens a compose screen to that address on tap. Loading happens on every resume
 * through checkPermissionAndLoad, which skips the load when READ_SMS is not granted on API 23 or
 * later. The layout manager and a native ad are set up once, when the view is created. Each load
 * clears smsList, refills it from the provider and builds a new adapter over it. AppInfo serves as
 * the row holder, with the address in its package-name field and the body in its title.
 */
package com.manager.messenger.cmm.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manager.messenger.cmm.R;
import com.manager.messenger.cmm.chatapps.AppInfo;
import com.manager.messenger.cmm.managerbase.BaseFragment;
import com.manager.messenger.cmm.managerbase.ClickableListAdapter;
import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.manager.moudles.grhty.util.LookupKeys;

import java.util.ArrayList;
import java.util.List;

public class SmsFragment extends BaseFragment {

    private RelativeLayout smsLayout;
    private RecyclerView recyclerView;

    /**
     * Each load clears and refills this list in place, so the adapter built over it sees the same
     * list object.
     */
    private List<AppInfo> smsList = new ArrayList<>();
    private RelativeLayout adLayout;
    private ClickableListAdapter adapter;

    /**
     * Below API 23 the permission is granted at install, so only newer devices are checked.
     * Nothing here asks for the permission, so without it the list keeps whatever it last held.
     */
    private void checkPermissionAndLoad() {
        if (Build.VERSION.SDK_INT >= 23 &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        loadSms();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.smsfragment, container, false);

        smsLayout = rootView.findViewById(R.id.sms_ll);
        recyclerView = rootView.findViewById(R.id.sms_listview);
        adLayout = rootView.findViewById(R.id.relative_ad_9);
        setupRecyclerView();
        return rootView;
    }

    private void setupRecyclerView() {
        // Only the layout is set here. The adapter arrives later from loadSms, so the list stays
        // empty until the first resume loads data.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        AdCoordinator.getInstance().showNativeAd(getContext(), adLayout, 0);
    }


    private final void loadSms() {
        smsList.clear();
        ContentResolver cr = getContext().getContentResolver();
        String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};
        Uri uri = Uri.parse("content://sms/");
        // The sort order "date desc" puts the newest message first.
        Cursor cur = cr.query(uri, projection, null, null, "date desc");

        // The query gives null when no SMS provider answers; the list then stays empty.
        while (cur != null && cur.moveToNext()) {
            int nameColumn = cur.getColumnIndex("person");
            int phoneNumberColumn = cur.getColumnIndex("address");
            int smsbodyColumn = cur.getColumnIndex("body");
            int dateColumn = cur.getColumnIndex("date");
            int typeColumn = cur.getColumnIndex("type");

            AppInfo appInfo = new AppInfo();
            // The sender address goes into the package-name field and the body into the title, and
            // bindItem and the click handler read them back from there.
            appInfo.setPackageName(cur.getString(phoneNumberColumn));
            appInfo.setTitle(cur.getString(smsbodyColumn));

            smsList.add(appInfo);
        }
        if (cur != null) {
            cur.close();
        }

        // A new adapter replaces the old one on every load.
        adapter = new ClickableListAdapter(smsList, R.layout.item) {
            public void bindItem(ClickableListAdapter.ViewHolder viewHolder, int position) {
                TextView phone = viewHolder.getView(R.id.phone);
                TextView msg = viewHolder.getView(R.id.msg);

                AppInfo appInfo = smsList.get(position);

                phone.setText(appInfo.getPackageName());
                msg.setText(appInfo.getTitle());
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
                bindItem((ClickableListAdapter.ViewHolder) holder, i);
            }
        };


        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new ClickableListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AdCoordinator.getInstance().showInterstitialAd(getActivity(), 0);
                // For an address of 12345 the URI is smsto:12345, and ACTION_SENDTO with it asks
                // the system for an app that composes a message to that address. The interstitial
                // is requested before the compose screen starts.
                Uri uri = Uri.parse("smsto:" + smsList.get(position).getPackageName());
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Only defers to the base class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        Long lastShowTime = sharedPreferences.getLong("show_native_ad_time", 0);
        // A stored time of 0 means no native ad time has been recorded, and the refresh is
        // skipped.
        if (lastShowTime != 0) {
            long curTime = System.currentTimeMillis();
            // The key's value counts as whole seconds, compared against milliseconds since the
            // stored time. Only exceptions from showing the ad are caught.
            if (curTime - lastShowTime > Integer.valueOf(LookupKeys.getKeyTenth()) * 1000) {
                try {
                    AdCoordinator.getInstance().showNativeAd(getContext(), adLayout, 0);
                } catch (Exception e) {

                }
            }
        }
        // Runs after the ad check on every resume, so coming back after the permission is granted
        // loads the list.
        checkPermissionAndLoad();
    }

}
