/*
 * Opens the web address passed in the "name" intent extra inside a WebView with JavaScript turned
 * on. Links the page follows are loaded in the same WebView. The back button closes the screen,
 * and a native ad is shown in the relative_ad_3 slot.
 */
package com.manager.messenger.cmm.manageracitvity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.manager.messenger.cmm.R;
import com.manager.moudles.InterstitialBaseActivity;
import com.manager.moudles.grhty.xcsad.FacebookNativeAdManager;

public class FWebViewManagerActicity extends InterstitialBaseActivity {

    private FrameLayout backButton;
    private String url;
    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_main);

        WebView webView = findViewById(R.id.wb);
        backButton = findViewById(R.id.fanhui);
        /*获取要打开的网址*/
        url = getIntent().getStringExtra("name");
        /*加载该网址*/
        webView.loadUrl(url);

        /*JavaScript的WebView如何与安卓交互*/
        webView.getSettings().setJavaScriptEnabled(true);

        /*获得开发者定义加载过程的WebViewClient*/
        webView.setWebViewClient(new WebViewClient() {

            /*当程序从一个网址跳转到另一个网址的时候触发*/
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                /*在本WebView中加载新的网址*/
                view.loadUrl(url);

                /*返回true表示跳转已由这里处理*/
                return true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FWebViewManagerActicity.this.finish();
            }
        });

        // The ad slot is looked up after the layout is set, then filled by the native ad manager
        // singleton.
        adContainer = findViewById(R.id.relative_ad_3);

        FacebookNativeAdManager facebookNativeAdManager = FacebookNativeAdManager.getInstance();
        facebookNativeAdManager.showAd(this, adContainer);
    }
}
