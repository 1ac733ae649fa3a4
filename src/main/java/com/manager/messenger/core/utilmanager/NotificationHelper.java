package com.manager.messenger.core.utilmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.manager.messenger.cmm.R;
import com.manager.messenger.cmm.manageracitvity.GMainManagerActivity;

public class NotificationHelper {

    public static void showNotification(Context context, int type) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_1_msg);
        Intent intent = new Intent(context, GMainManagerActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 1 for this
        // intent.
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.relative_1, pi);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContent(views);

        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Plain assignment drops every flag the builder set and keeps only ONGOING_EVENT, so the
        // user cannot swipe it away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // The fixed id 233 makes repeated calls update one notification instead of adding new
        // ones.
        notificationManager.notify(233, notification);

    }
}
