package no.syrorix.gomarina;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives the app's screens as Android would under Robolectric: a screen that another starts is
 * created and resumed over it, and when it finishes its result goes back and the one under it
 * resumes.
 */
public final class Screens {

    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Map<Activity, Activity> parents = new HashMap<>();
    private final Map<Activity, Intent> startIntents = new HashMap<>();

    /** Starts the activity as the launcher would. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Opens the screen that the activity (or one of its fragments) started last. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        Intent intent = forResult != null ? forResult.intent : shadowOf(from.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        controllers.get(from).pause().stop();
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity child = controller.get();
        controllers.put(child, controller);
        parents.put(child, from);
        if (forResult != null) {
            startIntents.put(child, intent);
        }
        return (T) child;
    }

    /** Whether the activity started a screen that is not opened yet. */
    public static boolean startedAny(Activity from) {
        return shadowOf(from).peekNextStartedActivity() != null;
    }

    /** Closes a finishing screen: its result goes to the one under it, which resumes. */
    public <T extends Activity> T back(Activity child) {
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " is not finishing");
        }
        controllers.remove(child).pause().stop().destroy();
        @SuppressWarnings("unchecked")
        T parent = (T) parents.remove(child);
        Intent requestIntent = startIntents.remove(child);
        if (requestIntent != null) {
            shadowOf(parent).receiveResult(requestIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        if (!parent.isFinishing()) {
            controllers.get(parent).restart().start().resume();
        }
        idle();
        return parent;
    }

    /** Presses Back on the screen and, when it finishes, closes it. */
    public <T extends Activity> T pressBack(Activity activity) {
        activity.onBackPressed();
        idle();
        return activity.isFinishing() && parents.containsKey(activity) ? back(activity) : null;
    }

    /** Runs the main looper (and its clock) until the condition holds, for the app's background work. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Runs what is due on the main looper, delayed posts such as the drawer's 250 ms included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
