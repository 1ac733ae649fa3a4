/*
 * Support-library Fragment subclass that adds no behaviour of its own.
 */
package com.manager.messenger.cmm.managerbase;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
