/*
 * Drives the out-of-app screens through Robolectric: each test starts an activity, inspects its
 * views, then follows the intent it fires to the next screen. The flow runs from the ad wall to
 * clean or accelerate, through their result screens, to the phone state screen, whose "type" extra
 * records how it was reached. Helpers start activities fully set up, pop and check the next
 * started intent, and parse the freed-memory text.
 */
package com.manager.moudles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libs.libs.R;
import com.manager.messenger.cmm.AppTestCase;
import com.manager.moudles.outactivity.DCleanEasyActivity;
import com.manager.moudles.outactivity.ICleanResultEasyActivity;
import com.manager.moudles.outactivity.SpAccelerateResultActivity;
import com.manager.moudles.outactivity.UAccelerateEasyActivity;
import com.manager.moudles.outactivity.VPhoneStateEasyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OutScreensTest extends AppTestCase {

    /**
     * setup() runs the activity through create, start, post-create, resume and visible, so its
     * views and click listeners exist when get() returns.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity, Class<? extends Activity> expected) {
        // Pops the next intent from the shadow's queue, so each call consumes exactly one. A
        // missing intent fails with an exception rather than an assertion.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Expects the prefix, an integer and then "MB". For example, "Cleaning rubbish 312MB" with
     * prefix "Cleaning rubbish " gives 312, which must fall between 200 and 399.
     */
    private static int amount(String message, String prefix) {
        assertTrue(message, message.startsWith(prefix) && message.endsWith("MB"));
        int amount = Integer.parseInt(message.substring(prefix.length(), message.length() - 2));
        assertTrue(message, amount >= 200 && amount < 400);
        return amount;
    }

    @Test
    public void adWallShowsBannerAndNativeAndOpensCleanBoosterOrCloses() {
        // The second idle() lets load callbacks posted by the wall run before its slots are
        // checked.
        idle();
        SAdWallEasyActivity wall = start(SAdWallEasyActivity.class, null);
        idle();
        // Each of the two ad slots must hold at least one child view.
        for (int slot : new int[]{R.id.relative_ad_20, R.id.relative_ad_21}) {
            assertTrue(((RelativeLayout) wall.findViewById(slot)).getChildCount() > 0);
        }
        wall.findViewById(R.id.relative_clean).performClick();
        next(wall, DCleanEasyActivity.class);
        wall.findViewById(R.id.relative_booster).performClick();
        next(wall, UAccelerateEasyActivity.class);
        // frame_1 closes the wall instead of opening another screen.
        wall.findViewById(R.id.frame_1).performClick();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void cleanSpinsThenShowsTheFreedAmountAndGoesOnToThePhoneState() {
        // On create, the "time" extra is copied into the "xq_sp" preferences.
        DCleanEasyActivity clean = start(DCleanEasyActivity.class,
                new Intent().putExtra("time", "2026-12-16"));
        assertEquals("2026-12-16", app.getSharedPreferences("xq_sp", 0).getString("time", null));
        // Draining the looper plays the spin out; after that the screen has finished and started
        // its result screen.
        idle();
        assertTrue(clean.isFinishing());

        // The result screen is started from the exact intent that clean fired, so any extras it
        // carries arrive.
        ICleanResultEasyActivity result = start(ICleanResultEasyActivity.class, next(clean, ICleanResultEasyActivity.class));
        amount(text(result, R.id.text_msg), "Cleaning rubbish ");
        result.findViewById(R.id.linear_booster).performClick();
        // The booster button sends no type, while back sends "clean"; both lead to the phone state
        // screen.
        assertNull(next(result, VPhoneStateEasyActivity.class).getStringExtra("type"));
        result.onBackPressed();
        assertEquals("clean", next(result, VPhoneStateEasyActivity.class).getStringExtra("type"));
    }

    @Test
    public void accelerateCountsToHundredWhileSpinningThenShowsTheResultAndGoesOnToClean() {
        // Only create() runs first, so the watcher is attached before the label starts changing.
        ActivityController<UAccelerateEasyActivity> controller = Robolectric.buildActivity(UAccelerateEasyActivity.class).create();
        UAccelerateEasyActivity accelerate = controller.get();
        final List<String> shown = new ArrayList<>();
        ((TextView) accelerate.findViewById(R.id.text_msg)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // Robolectric plays the 4 s spin out as soon as the screen is visible.
        controller.start().resume().visible();
        // The first value must be 0%, 50% must appear along the way, and the last value must be
        // 100%.
        assertEquals("0%", shown.get(0));
        assertTrue(shown.contains("50%"));
        assertEquals("100%", shown.get(shown.size() - 1));
        assertTrue(accelerate.isFinishing());

        SpAccelerateResultActivity result = start(SpAccelerateResultActivity.class, next(accelerate, SpAccelerateResultActivity.class));
        amount(text(result, R.id.text_msg), "Memory release ");
        result.onBackPressed();
        assertEquals("accelerate", next(result, VPhoneStateEasyActivity.class).getStringExtra("type"));
        // Back leads to phone state with type "accelerate", while linear_claen opens the clean
        // screen.
        result.findViewById(R.id.linear_claen).performClick();
        next(result, DCleanEasyActivity.class);
    }

    @Test
    public void phoneStateTitleAndColourFollowTheType() {
        // The three arrays line up by index. A null type must fall back to the generic phone state
        // title and the phone_state colour resource.
        String[] types = {"clean", "accelerate", null};
        String[] titles = {app.getString(R.string.garbage_cleaning), app.getString(R.string.memory_acceleration),
                app.getString(R.string.phone_state)};
        int[] colours = {Color.parseColor("#545689"), Color.parseColor("#7293e8"), app.getResources().getColor(R.color.phone_state)};
        for (int i = 0; i < types.length; i++) {
            VPhoneStateEasyActivity state = start(VPhoneStateEasyActivity.class, new Intent().putExtra("type", types[i]));
            assertEquals(titles[i], text(state, R.id.text_title));
            // The cast requires the scroll view's background to be a plain ColorDrawable.
            assertEquals(colours[i], ((ColorDrawable) state.findViewById(R.id.scrollView).getBackground()).getColor());
            // img_back must finish each screen.
            state.findViewById(R.id.img_back).performClick();
            assertTrue(state.isFinishing());
        }
    }
}
