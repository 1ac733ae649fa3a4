/*
 * Holds a package name and a display title as a plain mutable pair; the setters accept any value
 * without checks.
 */
package com.manager.messenger.cmm.chatapps;

public class AppInfo {

    String packageName;
    String title;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
