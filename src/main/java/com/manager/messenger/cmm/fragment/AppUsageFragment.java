/*
 * Shows how often each chat app was launched. It binds to ZAppEasyService, takes the list that
 * service builds, and shows it as a pie chart, a total count and a clickable list. Data flows from
 * buildResultList into chatApps, and setupAppList then derives the pie parts, the total and a
 * fresh adapter from that list. Each row shows the last-use time from usage stats, or a locally
 * stored click time when the stats query returns nothing. The service is bound in onCreateView and
 * unbound in onDestroyView, and each resume after the connection rebuilds the list.
 */
package com.manager.messenger.cmm.fragment;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manager.messenger.cmm.R;
import com.manager.messenger.cmm.chatapps.AppUsageSorter;
import com.manager.messenger.cmm.managerbase.BaseFragment;
import com.manager.messenger.cmm.managerbase.ClickableListAdapter;
import com.manager.messenger.cmm.managerview.EasyPieView;
import com.manager.messenger.cmm.servicemanager.ZAppEasyService;
import com.manager.messenger.core.utilmanager.ChatAppBean;
import com.manager.messenger.core.utilmanager.DateFormatter;
import com.manager.moudles.grhty.util.LookupKeys;
import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.manager.moudles.grhty.xcsad.FacebookNativeAdManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppUsageFragment extends BaseFragment {
    private EasyPieView pieChart;
    private RecyclerView appList;
    private TextView countText;

    private UsageStatsManager usageStatsManager;
    private ClickableListAdapter appAdapter;

    /**
     * Starts empty and is replaced by the service's list on connect and on later resumes.
     * setupAppList must follow each replacement so the pie, the total and the adapter all match
     * it.
     */
    private List<ChatAppBean> chatApps = new ArrayList<>();
    private Handler handler = new Handler();
    private long totalCount;
    private ZAppEasyService usageService;
    private ServiceConnection serviceConnection;

    private SharedPreferences prefs;
    private RelativeLayout adLayout;

    /**
     * Returns launch counts in list order, so pie part i matches row i. For example, counts 3, 5
     * and 2 give {3, 5, 2}, and an empty list gives an empty array.
     */
    private long[] getAppTimes() {
        long[] ret = new long[chatApps.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = chatApps.get(i).getLaunchCount();
        }
        return ret;
    }

    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /**
     * The reset to zero matters because setupAppList runs again on every resume after connecting.
     * Without it the total would keep adding the same counts, so 10 would become 20.
     */
    private void sumUsageCounts() {
        // Launch count aggregation strategy
        totalCount = 0;
        for (ChatAppBean chatAppBean : chatApps) {
            totalCount += chatAppBean.getLaunchCount();
        }
    }

    /**
     * Must run only after chatApps is set and the views are found in onCreateView. Each call
     * builds a new adapter and replaces the one the list held.
     */
    private void setupAppList() {
        sumUsageCounts();
        pieChart.setParts(getAppTimes());

        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        appList.setItemAnimator(new DefaultItemAnimator());

        appAdapter = new ClickableListAdapter(chatApps, R.layout.item_app_click) {
            public void bindItem(ViewHolder vh, int idx) {
                ImageView icon = vh.getView(R.id.iv_app);
                TextView name = vh.getView(R.id.tv_name);
                TextView count = vh.getView(R.id.tv_count);
                TextView times = vh.getView(R.id.tv_times);

                ChatAppBean chatAppBean = chatApps.get(idx);

                if (chatAppBean != null) {
                    icon.setImageDrawable(chatAppBean.getIcon());
                    name.setText(chatAppBean.getLabel());
                    count.setText(" x" + chatAppBean.getLaunchCount());

                    // Each bound row reads prefs and runs the year-long usage query again, so the
                    // choice between stats and the stored click time is made per row at bind time.
                    prefs = getActivity().getSharedPreferences("click_app", Context.MODE_PRIVATE);
                    // Without usage stats, fall back to the locally stored click time
                    if (queryRecentUsage().isEmpty()) {
                        // The fallback key is the package name with "time" appended. A stored 0
                        // counts as no record, and the time view is then left as it was.
                        if (prefs.getLong(chatAppBean.getPackageName() + "time", 0) != 0) {
                            times.setText(DateFormatter.formatTime(prefs.getLong(chatAppBean.getPackageName() + "time", 0)));

                        }
                    } else {
                        // A last-used value of 0 means no usage time is known, so the time view is
                        // not set.
                        if (chatAppBean.getLastUsed() != 0) {
                            times.setText(DateFormatter.formatTime(chatAppBean.getLastUsed()));
                        }

                    }

                }
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
                bindItem((ViewHolder) holder, i);
            }
        };

        appAdapter.setOnClickListener(new ClickableListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String key = chatApps.get(position).getPackageName();
                // The package name is the key for both the recorded click and the named ad shown
                // next.
                AppUsageSorter.recordClick(getContext(), key);
                // Rebinding every visible row re-reads the stored click times and the usage stats.
                // chatApps and totalCount are not rebuilt until the next setupAppList.
                appAdapter.notifyDataSetChanged();

                AdCoordinator.getInstance().showNamedAd(getContext(), 0, key);

            }
        });
        appList.setAdapter(appAdapter);



        countText.setText(String.valueOf(totalCount));
        FacebookNativeAdManager.getInstance().showAd(getContext(), adLayout);
    }

    /**
     * Returns daily usage buckets from one year before now up to now. The platform returns an
     * empty list when the app lacks usage access, and that empty result is what makes the rows
     * fall back to stored click times.
     */
    private List<UsageStats> queryRecentUsage() {
        List<UsageStats> usageStats;

        usageStatsManager = getUsageStatsManager();
        Calendar cal = Calendar.getInstance();
        long endTime = cal.getTimeInMillis();
        // Daily stats over the past year
        cal.add(Calendar.YEAR, -1);
        long beginTime = cal.getTimeInMillis();

        usageStats = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, beginTime, endTime);

        return usageStats;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_statistic, container, false);

        pieChart = rootView.findViewById(R.id.pv_content);
        appList = rootView.findViewById(R.id.rv_click_apps);
        countText = rootView.findViewById(R.id.tv_click_count);
        adLayout = rootView.findViewById(R.id.relative_ad_6);

        // The list is first built and shown when the connection arrives; until then the views stay
        // empty.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                usageService = ((ZAppEasyService.LocalBinder) service).getService();
                chatApps = usageService.buildResultList();
                setupAppList();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(getActivity(), ZAppEasyService.class);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The connection is created together with the bind in onCreateView, so this unbind pairs
        // with that bind.
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // usageService is set only once the connection has arrived. A resume before that skips
        // this block and leaves the first build to onServiceConnected.
        if (usageService != null) {
            chatApps = usageService.buildResultList();
            setupAppList();
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        // A stored time of 0 means no native ad time has been recorded, so nothing is shown here.
        Long lastShowTime = sharedPreferences.getLong("show_native_ad_time", 0);
        if (lastShowTime != 0) {
            long curTime = System.currentTimeMillis();
            // The key's value is read as whole seconds. If it parsed to 30, the ad is shown again
            // only once more than 30000 ms have passed since the stored time. The parse sits
            // outside the try, so only exceptions from showing the ad are caught and ignored.
            if (curTime - lastShowTime > Integer.valueOf(LookupKeys.getKeyTenth()) * 1000) {
                try {
                    FacebookNativeAdManager.getInstance().showAd(getContext(), adLayout);
                } catch (Exception e) {

                }
            }
        }
    }
}
