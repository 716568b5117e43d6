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
    private final Map<Activity, List<Intent[]>> pending = new HashMap<>();

    /** Starts the activity as the launcher would. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Opens the first screen that the activity (or one of its fragments) started and that is not open yet. */
    public <T extends Activity> T next(Activity from) {
        return next(from, Activity.class);
    }

    /** Opens the first screen of that type that the activity started; others stay waiting in order. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Activity from, Class<? extends Activity> wanted) {
        ShadowActivity shadow = shadowOf(from);
        List<Intent[]> waiting = pending.computeIfAbsent(from, key -> new ArrayList<>());
        Intent[][] found = new Intent[1][];
        await(() -> {
            for (Intent intent; (intent = shadow.getNextStartedActivity()) != null; ) {
                ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
                boolean result = forResult != null && forResult.intent.filterEquals(intent);
                if (result) {
                    shadow.getNextStartedActivityForResult();
                }
                waiting.add(new Intent[] {intent, result ? intent : null});
            }
            for (Intent[] candidate : waiting) {
                if (found[0] == null && candidate[0].getComponent() != null && wanted.isAssignableFrom(typeOf(candidate[0]))) {
                    found[0] = candidate;
                }
            }
            return found[0] != null;
        });
        waiting.remove(found[0]);
        Intent intent = found[0][0];
        controllers.get(from).pause().stop();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(typeOf(intent), intent).setup();
        Activity child = controller.get();
        controllers.put(child, controller);
        parents.put(child, from);
        if (found[0][1] != null) {
            startIntents.put(child, intent);
        }
        return (T) child;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> typeOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the activity started a screen since the last look. */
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

    /** The screen goes to the background and comes back. */
    public void resume(Activity activity) {
        controllers.get(activity).pause().resume();
        idle();
    }

    /** The screen is recreated, as on rotation; returns the new instance. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T activity) {
        ActivityController<? extends Activity> controller = controllers.remove(activity).recreate();
        Activity recreated = controller.get();
        controllers.put(recreated, controller);
        if (parents.containsKey(activity)) {
            parents.put(recreated, parents.remove(activity));
        }
        if (startIntents.containsKey(activity)) {
            startIntents.put(recreated, startIntents.remove(activity));
        }
        idle();
        return (T) recreated;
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
