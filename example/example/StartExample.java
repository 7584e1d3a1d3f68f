/*
 * Runs the app once end to end and prints what the screen shows. The data file, the position and
 * the deep link come from system properties with defaults. The order matters: the server and its
 * endpoint property come first, then the location, then the launch.
 */
package example;

import com.fenrazo.FenrazoAndroid.managers.FenrazoFragmentManager;
import com.fenrazo.FenrazoAndroid.ui.activities.MainActivity;
import com.fenrazo.FenrazoAndroid.ui.fragment.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Start example (see README): starts the API replacement server, gives the device a location,
 * launches MainActivity (optionally with a deep link), runs until the splash hands over and prints
 * the screen. Properties: fenrazo.data, fenrazo.lat, fenrazo.lng, fenrazo.deeplink.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class StartExample {

    @Test
    public void start() {
        Host.server(System.getProperty("fenrazo.data", "stubs/server/data.json"));
        Host.giveLocation(Double.parseDouble(System.getProperty("fenrazo.lat", "48.8566")),
                Double.parseDouble(System.getProperty("fenrazo.lng", "2.3522")));
        // A missing fenrazo.deeplink property gives null, which launches without a deep link.
        MainActivity activity = Host.launch(System.getProperty("fenrazo.deeplink"));
        // Waits up to 20 s for any fragment other than the splash and ignores the result, so a
        // splash that never leaves is still printed; 1.5 s more of pumping follows.
        Host.idleUntil(() -> !(FenrazoFragmentManager.getCurrentFragment(activity) instanceof SplashFragment), 20000);
        Host.idle(1500);
        System.out.println(Host.screen(activity));
    }
}
