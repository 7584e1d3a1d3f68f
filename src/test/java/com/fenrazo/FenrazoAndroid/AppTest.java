/*
 * Base class for tests that each start the app as if in a new process. @Before clears the
 * managers' static singletons, DataManager's Realm and EventBus's default instance by reflection.
 * It then records how many requests the shared server has seen and collects uncaught exceptions.
 * @After waits until requests stop arriving and fails on any collected exception. requests()
 * therefore sees only the current test's traffic, while launch, shown, view and showing read the
 * app's screen.
 */
package com.fenrazo.FenrazoAndroid;

import android.view.View;
import android.view.ViewGroup;

import apiserver.ApiServer;

import com.fenrazo.FenrazoAndroid.managers.DataManager;
import com.fenrazo.FenrazoAndroid.managers.FavoriteManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.managers.FenrazoLocationManager;
import com.fenrazo.FenrazoAndroid.managers.MixPanelManager;
import com.fenrazo.FenrazoAndroid.ui.activities.MainActivity;

import de.greenrobot.event.EventBus;

import example.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs each test as a new start of the app: the process-wide singletons are dropped, the API
 * replacement server runs and the device is near the data's shops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public abstract class AppTest {

    protected static final String DATA = "stubs/server/data.json";
    protected ApiServer mServer;
    /**
     * The shared server's request count when this test began; requests() skips everything before
     * it, because the server and its log serve the whole JVM.
     */
    private int mMark;
    /**
     * Filled from any thread by the default handler and checked in settle.
     */
    private final List<Throwable> mCrashes = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        // Fields are looked up by name, so renaming singleInstance, mRealm or defaultInstance in
        // these classes makes every test fail in setup with NoSuchFieldException.
        for (Class<?> manager : new Class<?>[]{DataManager.class, FavoriteManager.class,
                FenrazoLocationManager.class, MixPanelManager.class}) {
            set(manager, "singleInstance", null);
        }
        set(DataManager.class, "mRealm", null);
        set(EventBus.class, "defaultInstance", null);
        mServer = Host.server(DATA);
        mMark = mServer.requests().size();
        // An exception that reaches no handler would end the app on a device.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> mCrashes.add(e));
    }

    /**
     * Lets the requests still in flight finish within this test: their answers would otherwise
     * reach the next test's app through the shared singletons and event bus.
     */
    @After
    public void settle() {
        int seen;
        // Repeats 300 ms rounds until a round adds no request. For example, counts of 5, then 7,
        // then 7 stop after two rounds.
        do {
            seen = Host.server(DATA).requests().size();
            Host.idle(300);
        } while (Host.server(DATA).requests().size() != seen);
        // Comparing with an empty list makes a failure message list the collected exceptions.
        assertEquals(Collections.emptyList(), mCrashes);
    }

    protected static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target means only static fields can be set this way.
        field.set(null, value);
    }

    /** Requests the server received during this test whose line starts with the prefix. */
    protected List<String> requests(String prefix) {
        List<String> all = mServer.requests();
        List<String> found = new ArrayList<>();
        // subList from the mark drops earlier tests' requests; each line is matched by string
        // prefix.
        for (String line : all.subList(mMark, all.size())) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    /**
     * Always gives the same position before launching. The test fails unless the wanted fragment
     * class becomes current within 20 s, and 300 ms more of pumping follows.
     */
    protected MainActivity launch(String deepLink, Class<?> until) {
        Host.giveLocation(48.8566, 2.3522);
        MainActivity activity = Host.launch(deepLink);
        assertTrue(Host.idleUntil(() -> until.isInstance(FenrazoFragmentManager.getCurrentFragment(activity)), 20000));
        Host.idle(300);
        return activity;
    }

    protected static boolean shown(MainActivity activity, String text) {
        // Needs an exact match of a whole visible text, not a substring, and dialogs are not
        // searched.
        return Host.texts(activity.getWindow().getDecorView()).contains(text);
    }

    protected static View view(MainActivity activity, int id) {
        // Needs a current fragment that has a view; otherwise this throws.
        return FenrazoFragmentManager.getCurrentFragment(activity).getView().findViewById(id);
    }

    /**
     * Unlike Host.texts, hidden views are included and the root itself is tested; results come
     * depth first.
     */
    protected static <T> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    protected static boolean showing(MainActivity activity, Class<?> fragment) {
        // Waits up to 10 s and returns the result instead of asserting.
        return Host.idleUntil(() -> fragment.isInstance(FenrazoFragmentManager.getCurrentFragment(activity)), 10000);
    }
}
