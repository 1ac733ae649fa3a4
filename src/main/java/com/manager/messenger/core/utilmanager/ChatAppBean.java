package com.manager.messenger.core.utilmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat app's package, label, icon, launch count and last use; natural order is by launch
 * count, highest first.
 */
public final class ChatAppBean implements android.os.Parcelable, java.lang.Comparable {

    public static final Creator<ChatAppBean> CREATOR
            = new Creator<ChatAppBean>() {
        @Override
        public ChatAppBean createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public ChatAppBean[] newArray(int size) {
            return newArrayOf(size);
        }

        public ChatAppBean fromParcel(Parcel parcel) {
            return new ChatAppBean(parcel);
        }

        public ChatAppBean[] newArrayOf(int size) {
            return new ChatAppBean[size];
        }
    };

    private String packageName;
    private long launchCount;
    private Drawable icon;
    private String label;
    /**
     * Boxed, so it stays null until setLastUsed is called.
     */
    private Long lastUsed;

    public ChatAppBean() {
    }

    /**
     * Only label and launch count are read back, in the order writeToParcel writes them;
     * packageName, icon and lastUsed are null afterwards.
     */
    protected ChatAppBean(Parcel parcel) {
        label = parcel.readString();
        launchCount = parcel.readLong();
    }

    /**
     * If the package is not installed, the exception is logged and a bean with unset fields and a
     * launch count of 0 is returned, not null.
     */
    public static ChatAppBean fromPackage(Context context, String packageName) {

        ChatAppBean bean = new ChatAppBean();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            bean.label = String.valueOf(packageInfo.applicationInfo.loadLabel(pm));
            bean.icon = packageInfo.applicationInfo.loadIcon(pm);
            bean.launchCount = 0;
            bean.packageName = packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return bean;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a ChatAppBean throws ClassCastException.
        ChatAppBean bean = (ChatAppBean) another;
        return compareByLaunchCount(bean);
    }

    public long getLaunchCount() {
        return launchCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reversed on purpose: counts 5 and 2 give -1, so the app with 5 launches sorts first.
     */
    public int compareByLaunchCount(ChatAppBean another) {
        if (launchCount < another.launchCount)
            return 1;
        else if (launchCount == another.launchCount)
            return 0;
        else
            return -1;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLaunchCount(long launchCount) {
        this.launchCount = launchCount;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLastUsed(Long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getLastUsed() {
        return lastUsed;
    }

    /**
     * The write order must match the Parcel constructor: label, then launch count.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeLong(launchCount);
    }
}
