package com.manager.messenger.cmm.servicemanager;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.manager.messenger.cmm.R;
import com.manager.messenger.core.utilmanager.ConditionRunner;

import java.lang.reflect.Method;

/**
 * Listens for notifications from other apps and re-posts each one through this app's own
 * notification manager.
 */
public class XANLEasyService extends NotificationListenerService {

    /**
     * Starts empty, so the first notification handled never advances the id.
     */
    private String lastPackage = "";
    private int notificationId;

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {

        final String packageName = sbn.getPackageName();
        // The id advances only when the package differs from the previous one, so notifications
        // from one app in a row reuse a single id.
        final ConditionRunner.EmptyCallback increase = new ConditionRunner.EmptyCallback() {
            @Override
            public void onTrue() {
                notificationId++;
            }
        };

        final ConditionRunner.EmptyCallback show = new ConditionRunner.EmptyCallback() {
            @Override
            public void onTrue() {
                NotificationManagerCompat manager = NotificationManagerCompat.from(XANLEasyService.this);
                Notification notification = null;
                try {
                    // The notification to re-post is built by a method looked up by name
                    Method method = XANLEasyService.class.getDeclaredMethod("createNotification",
                            Context.class, String.class, Notification.class);
                    method.setAccessible(true);
                    notification = (Notification) method.invoke(null, XANLEasyService.this, packageName, sbn.getNotification());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failed lookup or invocation leaves this null; the exception is thrown here
                // instead of passing null to notify.
                if (notification == null)
                    throw new NullPointerException("notification is null.");

                // This runs before notify, so a new package's first notification is posted under
                // the next id and leaves the previous package's notification in place.
                ConditionRunner.of(!TextUtils.isEmpty(lastPackage) &&
                        !lastPackage.equals(packageName)).run(increase);

                manager.notify(notificationId, notification);

                lastPackage = packageName;
            }
        };

        // Packages containing "com.android" and this app's own notifications are skipped, so
        // re-posted notifications are not handled again.
        ConditionRunner.of(!packageName.contains("com.android") &&
                !getPackageName().equals(packageName)).run(show);
    }

    /**
     * The notification re-posted for packageName: the posting app's label and the posted text,
     * opening what the posted one opened, and gone once tapped.
     */
    private static Notification createNotification(Context context, String packageName, Notification posted) {
        PackageManager pm = context.getPackageManager();
        CharSequence label = packageName;
        try {
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(label)
                .setContentText(posted.extras.getCharSequence(Notification.EXTRA_TEXT))
                .setContentIntent(posted.contentIntent)
                .setAutoCancel(true)
                .build();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
