package com.manager.messenger.cmm.chatapps;

import com.manager.messenger.core.utilmanager.ChatAppBean;

import java.util.LinkedList;

/**
 * Source of chat apps; results arrive through ChatAppsCallback.
 */
public interface ChatAppSource {

    interface ChatAppsCallback {

        /**
         * Called when the list of Chat Apps has been loaded.
         *
         * @param appsList List of ChatAppBean.
         */
        void onAppsLoaded(LinkedList<ChatAppBean> appsList);

    }
}
