package com.manager.moudles.keep.accountkeep;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

/**
 * Keeps one sync account for this app, typed by its package name and named by its label, with
 * automatic, periodic sync on.
 */
public class AccountSyncHelper {

    private static final long SYNC_PERIOD_SECONDS = 60 * 60;

    public static void addSyncAccount(Context context) {
        String type = context.getPackageName();
        Account account = new Account(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), type);
        AccountManager accountManager = AccountManager.get(context);
        for (Account existing : accountManager.getAccountsByType(type)) {
            if (existing.equals(account)) {
                return;
            }
        }
        if (accountManager.addAccountExplicitly(account, null, null)) {
            ContentResolver.setSyncAutomatically(account, type, true);
            ContentResolver.addPeriodicSync(account, type, Bundle.EMPTY, SYNC_PERIOD_SECONDS);
        }
    }
}
