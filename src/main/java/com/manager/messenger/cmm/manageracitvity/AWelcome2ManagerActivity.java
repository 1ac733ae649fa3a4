/*
 * Shows click statistics for chat apps, then moves on to the main screen. After binding
 * ZAppEasyService, it takes the service's result list and sums every app's launch count. The
 * counts are drawn as a pie chart and as a list of icon, name and count, with the total beside
 * them. The activity finishes and opens GMainManagerActivity after ten seconds, or earlier on Back
 * or the toolbar Up button. onDestroy clears the pending delayed jump and unbinds the service.
 */
package com.manager.messenger.cmm.manageracitvity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manager.messenger.cmm.R;
import com.manager.messenger.cmm.managerbase.ClickableListAdapter;
import com.manager.messenger.cmm.managerbase.InterstitialAdActivity;
import com.manager.messenger.cmm.managerview.EasyPieView;
import com.manager.messenger.cmm.servicemanager.ZAppEasyService;
import com.manager.messenger.core.utilmanager.ChatAppBean;
import com.manager.moudles.grhty.xcsad.FacebookNativeAdManager;

import java.util.ArrayList;
import java.util.List;

public class AWelcome2ManagerActivity extends InterstitialAdActivity {
	//饼状图
    private EasyPieView pieView;
    //点击次数
    private TextView clickCountText;
    //点击的APP列表
    private RecyclerView appClickList;
    /**
     * Stays null until the first updateViews call, and that null is how updateViews tells first
     * setup apart from a refresh.
     */
    private ClickableListAdapter adapter;
    
    private ZAppEasyService service;
    
    //点击APP的列表
    private List<ChatAppBean> clickedApps = new ArrayList<>();
    //点击次数累加
    private long totalClicks;
    //最上面的全屏Toolbar
    private Toolbar toolbar;
   
    private RelativeLayout adContainer;

    /**
     * Carries the ten-second delayed jump to the main page; onDestroy clears it.
     */
    private Handler handler = new Handler();
    private ServiceConnection serviceConnection;

    /*刷新总体点击次数*/
    private void computeTotalClicks() {
    	
        // Reset before summing, so repeated calls give the current total instead of adding on top
        // of old totals.
        totalClicks = 0;
        
        if (clickedApps != null) {
            for (ChatAppBean chatAppBean : clickedApps) {
                // Each app adds its launch count; for example, apps with 3 and 5 launches give a
                // total of 8.
                totalClicks += chatAppBean.getLaunchCount();
            }
        }
    }

    /*获取列表中的点击统计*/
    private long[] getClickCounts() {
        
        long[] clicks;
        
        if (clickedApps != null) {
            // The array has one slot per app, and index i holds the count of clickedApps at
            // position i.
            clicks = new long[clickedApps.size()];
            
            for (int i = 0; i < clicks.length; i++) {
            	
                clicks[i] = clickedApps.get(i).getLaunchCount();
            }
        } else {
            // A null list gives an empty array rather than null, so the pie view always receives
            // an array.
            clicks = new long[]{};
        }
        return clicks;
    }

    /*获取界面上的控件*/
    private void initViews() {
  
        // Must run after setContentView, because the views are looked up in that layout;
        // updateViews and setSupportActionBar rely on them.
        pieView = findViewById(R.id.pv_content);

        clickCountText = findViewById(R.id.tv_click_count);

        appClickList = findViewById(R.id.rv_click_apps);

        toolbar = findViewById(R.id.toolbar);
    
    }

    /*刷新主要的点击页面*/
    private void updateViews() {
        
        /*刷新总体点击次数*/
        computeTotalClicks();
        
        if (adapter != null) {
            /*刷新列表*/
            adapter.notifyDataSetChanged();

            // Refresh path: the adapter already exists, so only the data, pie and total are
            // updated.
            pieView.setParts(getClickCounts());

            clickCountText.setText(String.valueOf(totalClicks));

        } else {
            // First-time path: the list, adapter and ad are set up once here.
            pieView.setParts(getClickCounts());

            appClickList.setLayoutManager(new LinearLayoutManager(this));

            appClickList.setItemAnimator(new DefaultItemAnimator());

            // The adapter gets the clickedApps list as it is now, which is the list set in
            // onServiceConnected.
            adapter = new ClickableListAdapter(clickedApps,R.layout.item_app_click) {
                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                    bindItem((ViewHolder)viewHolder,position);
                }

                public void bindItem(ViewHolder holder, int position) {
    
                    /*view上点击APP的图标*/
                    ImageView appIcon = holder.getView(R.id.iv_app);
                    /*view上点击APP的名称*/
                    TextView tvName = holder.getView(R.id.tv_name);
                    /*view上点击APP的次数*/
                    TextView tvCount = holder.getView(R.id.tv_count);
                    
                    /*当前列表*/
                    ChatAppBean chatAppBean = clickedApps.get(position);
    
                    appIcon.setImageDrawable(chatAppBean.getIcon());
                    tvName.setText(chatAppBean.getLabel());
                    // The count is followed by " x", so 4 launches read as "4 x".
                    tvCount.setText(chatAppBean.getLaunchCount() + " x");
                }
            };

            appClickList.setAdapter(adapter);

            clickCountText.setText(String.valueOf(totalClicks));
            // The native ad is requested only on the first build, not on each refresh.
            FacebookNativeAdManager facebookNativeAdManager = FacebookNativeAdManager.getInstance();
           adContainer = findViewById(R.id.relative_ad_12);
          facebookNativeAdManager.showAd(this,adContainer);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_splash2);

        initViews();
        
        serviceConnection = new ServiceConnection() {
    
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                /*获取service生成的实例*/
                AWelcome2ManagerActivity.this.service = ((ZAppEasyService.LocalBinder) service).getService();
                // updateViews is only reached from here, so nothing is drawn until the service has
                // connected.
                clickedApps = AWelcome2ManagerActivity.this.service.buildResultList();
                if (clickedApps == null) {
                    clickedApps = new ArrayList<>();
                }
                /*刷新主要的点击页面*/
                updateViews();
            }
    
            @Override
            public void onServiceDisconnected(ComponentName name) {
        
            }
        };
        /*绑定service*/
        bindService(new Intent(this, ZAppEasyService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    
        /*新版本的顶部提示框*/
        setSupportActionBar(toolbar);
        /*获得系统标题专题*/
        ActionBar actionBar = getSupportActionBar();
        
        if (actionBar != null) {
            // Shows the Up arrow, whose taps arrive as android.R.id.home in onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        /*延时10s*/
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /*跳转到主页面*/
                finish();
                // This screen is finished before the main screen starts, so it is not left on the
                // back stack.
                Intent intent = new Intent(AWelcome2ManagerActivity.this , GMainManagerActivity.class);
                startActivity(intent);
            }
            
        }, 10 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left by Back or Up before the 10 s: the delayed start must not open the main page again.
        handler.removeCallbacksAndMessages(null);
        if (serviceConnection != null) {
            /*解除绑定service*/
            unbindService(serviceConnection);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is handled here by going to the main page; returning true keeps the default
            // back handling from also running.
            case KeyEvent.KEYCODE_BACK:
                /*按下Back键时,finish该Activity*/
                finish();
                Intent intent = new Intent(AWelcome2ManagerActivity.this , GMainManagerActivity.class);
                startActivity(intent);
                return true;
        }
        // Any key other than Back goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    
        switch (item.getItemId()) {
            case android.R.id.home:
                /*返回键点击的时候*/
                finish();
                Intent intent = new Intent(AWelcome2ManagerActivity.this , GMainManagerActivity.class);
                startActivity(intent);
                break;
        }
        // Returns true for every menu item, including ones this switch does not match.
        return true;
    }
}
