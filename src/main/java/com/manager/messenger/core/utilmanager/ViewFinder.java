package com.manager.messenger.core.utilmanager;

import android.app.Activity;
import android.view.View;

public class ViewFinder {

    /**
     * Returns null when the id is not in the activity's current layout; T comes from the caller's
     * target type.
     */
    public static <T extends View> T findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

}
