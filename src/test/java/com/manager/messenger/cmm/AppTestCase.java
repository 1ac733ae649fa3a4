package com.manager.messenger.cmm;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.manager.messenger.cmm.servicemanager.XANLEasyService;

import com.manager.moudles.grhty.util.AdUnitIds;
import com.manager.moudles.grhty.xcsad.AdCoordinator;
import com.manager.moudles.grhty.xcsad.AdManager;
import com.manager.moudles.grhty.xcsad.AdmobInterstitialManager;
import com.manager.moudles.grhty.xcsad.BannerAdManager;
import com.manager.moudles.grhty.xcsad.CtrAdManager;
import com.manager.moudles.grhty.xcsad.FacebookNativeAdManager;
import com.manager.moudles.grhty.xcsad.FbInterstitialManager;
import com.manager.moudles.grhty.xcsad.InterstitialAdManager;
import com.manager.moudles.grhty.xcsad.NativeAdManager;
import com.manager.moudles.keep.myweather.WeatherManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps static state between tests, and a new process would not: each test starts
 * with the ad singletons and unit ids of a fresh start. The app's clock is Robolectric's
 * (robolectric.properties instruments the app's packages).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final Class<?>[] SINGLETONS = {AdCoordinator.class, AdManager.class,
            AdmobInterstitialManager.class, BannerAdManager.class, CtrAdManager.class,
            FacebookNativeAdManager.class, FbInterstitialManager.class, InterstitialAdManager.class,
            NativeAdManager.class, WeatherManager.class};

    private final Map<Field, Object> unitIds = new HashMap<>();
    protected Application app;

    /**
     * The app's clock starts here rather than near 0, as Robolectric's does; java.util.Calendar
     * still reads the machine's clock, so the two stay close.
     */
    protected static final long NOW = System.currentTimeMillis();

    @Before
    public void keepUnitIds() throws Exception {
        app = RuntimeEnvironment.getApplication();
        afterStart();
        for (Field field : AdUnitIds.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                unitIds.put(field, field.get(null));
            }
        }
    }

    @After
    public void resetStatics() throws Exception {
        for (Map.Entry<Field, Object> id : unitIds.entrySet()) {
            id.getKey().set(null, id.getValue());
        }
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * The user has granted notification access, so the start's tips screen stays away, and the
     * clock moves to NOW.
     */
    protected void afterStart() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + XANLEasyService.class.getName());
        SystemClock.setCurrentTimeMillis(NOW);
    }

    /** The app's wall clock (this class's own calls read the machine's). */
    protected static long now() {
        return ShadowSystem.currentTimeMillis();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
