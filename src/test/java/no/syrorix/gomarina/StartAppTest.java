package no.syrorix.gomarina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import no.syrorix.gomarina.activity.SplashScreenActivity_;
import no.syrorix.gomarina.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server stand-in and the app as a launcher would (the manifest's launcher activity),
 * lets the set-up load and prints what the first screen shows. The README's start command runs
 * this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theLauncherScreenOpensAndShowsTheLoadedSetUp() throws Exception {
        TestServer.get();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Screens screens = new Screens();
        Activity main = screens.launch((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        Activity splash = screens.next(main);
        assertTrue(splash instanceof SplashScreenActivity_);
        Screens.await(splash::isFinishing);
        screens.back(splash);

        assertEquals(5, ((App) main.getApplication()).getRoot().getPorts().size());
        List<String> shown = Screens.texts(main);
        System.out.println("The first screen shows:");
        shown.forEach(text -> System.out.println("  " + text));
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.no_port_selected)));
    }
}
