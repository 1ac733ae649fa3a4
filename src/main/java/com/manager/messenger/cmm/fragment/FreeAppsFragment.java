/*
 * Presents a fixed grid of sites, each with an icon and a label, and opens the tapped entry's
 * address in FWebViewManagerActicity. Three parallel arrays hold the labels, the addresses and the
 * icon resources. buildGridItems pairs labels with icons in maps keyed "image" and "text", which a
 * SimpleAdapter binds to R.id.iv and R.id.tv. A tap uses the grid position to index the address
 * array directly. A native ad is shown in relative_ad_8 when the grid is built, and again on
 * resume once enough time has passed since the stored ad time.
 */
package com.manager.messenger.cmm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.manager.messenger.cmm.R;
import com.manager.messenger.cmm.managerbase.BaseFragment;
import com.manager.messenger.cmm.manageracitvity.FWebViewManagerActicity;
import com.manager.moudles.grhty.xcsad.FacebookNativeAdManager;
import com.manager.moudles.grhty.util.LookupKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeAppsFragment extends BaseFragment {
    GridView gridView;
    private SimpleAdapter gridAdapter;
    RelativeLayout freeLayout;
    private List<Map<String, Object>> gridItems = new ArrayList<>();
    /**
     * Position i here, in appUrls and in the icons array of buildGridItems must describe the same
     * entry. All three hold 48 items, so adding or moving an entry means changing all three at the
     * same index.
     */
    String[] appNames = new String[]{"Facebook", "Twitter", "Instagram",
            "Snapchat", "Dailymotion", "VK", "Pinterest", "Outlook",
            "Gmail", "Quora", "Yahoo Messenger", "Aol", "Yandex mail",
            "Vine", "Badoo", "Flickr", "9gag", "Google+", "Zoosk", "Vimeo",
            "Linkedin", "Flipboard", "Topface", "My space", "Mocospace",
            "Tumblr", "Reddit", "Mail.ru", "Plenty of fish", "Buzzfeed",
            "Weheartit", "Yelp", "Soundcloud", "Fandango", "Cyworld", "Digg",
            "Classmates", "Matchandtalk", "Meetme", "Last.fm", "Twoo", "Box",
            "Ok", "Wayn", "Slack", "Netflix", "Medium", "Meetup"

    };

    /**
     * The click handler indexes this by grid position, so its order must match appNames. The
     * chosen address is sent as the "name" extra.
     */
    String appUrls[] = {"https://www.facebook.com/",
            "https://twitter.com/login",
            "https://www.instagram.com/?hl=en",
            "https://accounts.snapchat.com/accounts/login",
            "http://www.dailymotion.com",
            "https://vk.com/",
            "https://in.pinterest.com/",
            "https://outlook.live.com/owa/",
            "https://mail.google.com/mail/u/0/",
            "https://www.quora.com/",
            "https://messenger.yahoo.com/",
            "http://www.aol.in/",
            "https://mail.yandex.com/",
            "https://vine.co/",
            "https://badoo.com/",
            "https://www.flickr.com/",
            "http://9gag.com/",
            "https://plus.google.com/",
            "https://www.zoosk.com/",
            "https://vimeo.com/",
            "https://in.linkedin.com/",
            "https://flipboard.com/",
            "https://topface.com/",
            "https://myspace.com/signin",
            "http://www.mocospace.com/",
            "https://www.tumblr.com/",
            "https://www.reddit.com/",
            "https://mail.ru/",
            "http://www.pof.com/",
            "https://www.buzzfeed.com/?country=in",
            "http://weheartit.com/",
            "https://www.yelp.com/sf",
            "https://soundcloud.com/",
            "http://www.fandango.com/",
            "http://www.cyworld.com/cymain/?f=cymain",
            "http://digg.com/",
            "http://www.classmates.com/",
            "https://www.matchandtalk.com/en/",
            "https://www.meetme.com/",
            "https://www.last.fm/",
            "https://www.twoo.com/",
            "https://www.box.com/home",
            "https://ok.ru/",
            "http://www2.wayn.com/",
            "https://slack.com/",
            "https://www.netflix.com/in/",
            "https://medium.com/",
            "https://www.meetup.com/"
    };
    private RelativeLayout adLayout;

    /**
     * Only defers to the base class; all view setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.free_main, container, false);
        adLayout = rootView.findViewById(R.id.relative_ad_8);
        freeLayout = rootView.findViewById(R.id.freeview);

        gridView = rootView.findViewById(R.id.gv);

        // gridView and adLayout must be found before this call, since it binds the adapter and
        // shows the ad in adLayout.
        setupGrid();
        return rootView;
    }

    private void setupGrid() {
        // The item list must be built before the adapter, which takes the list reference at
        // construction.
        buildGridItems();
        // The from and to arrays pair by index: the "image" value goes to R.id.iv and the "text"
        // value to R.id.tv. SimpleAdapter treats an int value bound to an ImageView as a drawable
        // resource id.
        gridAdapter = new SimpleAdapter(getContext(), gridItems, R.layout.grid_view,
                new String[]{"image", "text"}, new int[]{R.id.iv, R.id.tv});
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), FWebViewManagerActicity.class);
                // The address travels under the extra key "name". The position is valid here only
                // while appUrls is at least as long as the grid's item list.
                intent.putExtra("name", appUrls[position]);
                getContext().startActivity(intent);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored time of 0 means no native ad time has been recorded, and the refresh is
        // skipped.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        Long lastShowTime = sharedPreferences.getLong("show_native_ad_time", 0);
        if (lastShowTime != 0) {
            long curTime = System.currentTimeMillis();
            // The key's value counts as whole seconds. If it parsed to 30, the ad is shown again
            // only once more than 30000 ms have passed. Only exceptions from showing the ad are
            // caught, not from the parse.
            if (curTime - lastShowTime > Integer.valueOf(LookupKeys.getKeyTenth()) * 1000) {
                try {
                    FacebookNativeAdManager.getInstance().showAd(getContext(), adLayout);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Builds gridItems as a new list on each call. An adapter created earlier keeps the old list,
     * so calling this alone later does not change what the grid shows.
     */
    public void buildGridItems() {
        // Resource ids follow the same order as appNames and appUrls, so entry i of all three
        // describes one site.
        int[] icons = new int[]{
                R.drawable.t,   //fb
                R.drawable.aj,// twitter
                R.drawable.z,//instagram
                R.drawable.ae,// snapchat
                R.drawable.r,// dailymotion
                R.drawable.am,// vk
                R.drawable.a9,//pinterest
                R.drawable.a7,// outlook
                R.drawable.x,//gmail
                R.drawable.ab,//quora
                R.drawable.ao,//yahoo msg
                R.drawable.l,//aol
                R.drawable.ap ,//yandex
                R.drawable.al,//vine
                R.drawable.m,//badoo
                R.drawable.v,//flickr
                R.drawable.j,//ninegag
                R.drawable.y,//googleplus
                R.drawable.ar,// zoosk
                R.drawable.ak,//vimeo
                R.drawable.a1,//linkedin
                R.drawable.w,//flipboard
                R.drawable.ah,// topface
                R.drawable.a5,//myspace
                R.drawable.ai,//mocospace
                R.drawable.ac,//tumblr
                R.drawable.a2,//reddit
                R.drawable.k,// mail.ru
                R.drawable.o,// pof
                R.drawable.an,// buzzfeed
                R.drawable.aq,// weheartit
                R.drawable.af,//yelp
                R.drawable.u,// soundcloud
                R.drawable.q,//fandango
                R.drawable.q,//cyworld
                R.drawable.s,//digg
                R.drawable.p,//classmates
                R.drawable.h,//matchandtalk
                R.drawable.a8,//meetme
                R.drawable.a0,//last.fm
                R.drawable.a_,//twoo
                R.drawable.n,//box
                R.drawable.aa,// ok
                R.drawable.i,//wayn
                R.drawable.ad1,// slack
                R.drawable.a6,//netflix
                R.drawable.a3,//medium
                R.drawable.a4,//meetup


        };

        // names is sized by appNames but filled up to icons.length, so icons must not be longer
        // than appNames. With both at 48 this is a plain copy.
        String[] names = new String[appNames.length];
        for (int i = 0; i < icons.length; i++) {
            names[i] = appNames[i];
        }

        gridItems = new ArrayList<>();
        // Builds one map per icon. Position 0, for example, becomes a map with "image" set to the
        // first icon id and "text" set to the first label.
        for (int i = 0; i < icons.length; i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("image", icons[i]);
            hashMap.put("text", names[i]);
            gridItems.add(hashMap);
        }

        // Showing the ad here ties it to grid building, so it appears each time the view is
        // created.
        FacebookNativeAdManager.getInstance().showAd(getContext(), adLayout);
    }
}
