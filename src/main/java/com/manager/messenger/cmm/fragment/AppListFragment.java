/*
 * Shows the chat apps held by ZAppEasyService as a four-column grid of icons and labels, and shows
 * native ads around it. The fragment binds to the service when its view is created. Once the
 * service is connected, it takes the service's app list, builds the adapter and shows the first
 * native ad. A tap on an app records the click through AppUsageSorter, redraws the grid and asks
 * AdCoordinator for an ad named after that package. onResume shows the native ad again only after
 * a configured number of seconds. onDestroyView unbinds the service.
 */
package com.manager.messenger.cmm.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.manager.messenger.cmm.servicemanager.ZAppEasyService;
import com.manager.messenger.core.utilmanager.ChatAppBean;
import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.manager.moudles.grhty.util.LookupKeys;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment {

    /**
     * Starts empty and is replaced by the service's list on connect; the adapter and bindItem both
     * read from this field.
     */
    private List<ChatAppBean> apps = new ArrayList<>();
    private Handler handler = new Handler();
    private ClickableListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Kept in a field so onDestroyView can pass the same connection object to unbindService.
     */
    private ServiceConnection serviceConnection;
    private ZAppEasyService service;
    private RelativeLayout adContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.page_app_list, container, false);
        //点击统计的列表
        recyclerView = view.findViewById(R.id.rv_app_list);
        adContainer = view.findViewById(R.id.relative_ad_5);

        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            	
            	// Runs on the main thread after bindService succeeds, so the service's list can be
            	// handed straight to the views.
            	Log.v("dsaqd", "qqqq1");
                /*绑定后获取的实例*/
                AppListFragment.this.service = ((ZAppEasyService.LocalBinder) service).getService();
                /*点击统计的列表*/
                apps = AppListFragment.this.service.getAppList();
                // The list is built only here, after the data exists; recyclerView was already
                // found before binding, so it is non-null at this point.
                setupList();
                Log.v("dsaqd", "qqqq2");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        /*绑定service*/
        getActivity().bindService(new Intent(getActivity(), ZAppEasyService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (serviceConnection != null) {
        
            // Pairs with the bindService call in onCreateView, so the service connection ends
            // together with the view that uses it.
            getActivity().unbindService(serviceConnection);
        
        }
    }
    
        /*刷新位置及样式*/
    private void setupList() {
    
        /*列表样式*/
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
    
        /*ItemAnimator控制着列表子项item的移除与添加时的动画效果*/
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        
        // The adapter is given the current apps list, so each position maps to the same
        // ChatAppBean in apps.
        adapter = new ClickableListAdapter(apps, R.layout.item_app_icon) {
            
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                /*下面的类实现方法*/
                bindItem((ViewHolder) viewHolder, position);
            }
            
            public void bindItem(ViewHolder holder, int position) {
    
                TextView tvName = holder.getView(R.id.tv_name);
                ImageView ivApp = holder.getView(R.id.iv_app);
                // Label and icon come from the same bean at this position, so a row always shows
                // one app's name with its own icon.
                tvName.setText(apps.get(position).getLabel());
                ivApp.setImageDrawable(apps.get(position).getIcon());
            }
        };
    
    
        adapter.setOnClickListener(new ClickableListAdapter.OnItemClickListener() {
        
            //点击某一个后的回调
            @Override
            public void onItemClick(View itemView, final int position) {
        
                /*获取选中以后的包名*/
                String packageName = apps.get(position).getPackageName();
                /*刷新位置*/
                AppUsageSorter.recordClick(getContext(), packageName);
        
                // Redraws every row from the current apps list so the grid reflects the click that
                // was just recorded.
                adapter.notifyDataSetChanged();
    
                // The selected package name is passed with slot 0, so the ad request is tied to
                // the app that was tapped.
                AdCoordinator.getInstance().showNamedAd(getContext(), 0,packageName);
            }
        });
        recyclerView.setAdapter(adapter);
    
        // The first native ad waits until the list is set up, which is after the service connects.
        AdCoordinator.getInstance().showNativeAd(getContext(), adContainer,0);
        
        
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences nativeAdSp = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        // A stored time of 0 means no native-ad time has been recorded yet, so no extra ad is
        // shown.
        Long time = nativeAdSp.getLong("show_native_ad_time", 0);
        if (time != 0) {
            Long timeDiff = System.currentTimeMillis() - time;
            // The configured value is read as whole seconds and turned into milliseconds; for
            // example "30" gives 30000 ms.
            Long adConfig = Long.valueOf(Integer.valueOf(LookupKeys.getKeyTenth()) * 1000);
            // The check is strictly greater, so a gap of exactly the configured time does not show
            // an ad again.
            if (timeDiff > adConfig) {
                try {
                    // Any exception from the ad call is caught here, so resuming the page still
                    // completes.
                    AdCoordinator.getInstance().showNativeAd(getActivity(), adContainer,0);
                } catch (Exception e) {
                }
            }
        }
    }
}
