package net.rallevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.rallevik.module.framework.dispatcher.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/**
 * The server stand-in that config.json points the app at, and a bounded wait on the main looper.
 */
public final class AppTestSupport {

    /**
     * Static helpers only; never instantiated.
     */
    private AppTestSupport() {
    }

    /**
     * Starts the server stand-in; call it from @BeforeClass, before Robolectric creates the Application.
     */
    public static AppServer server() {
        try {
            // Checked exceptions from starting are rethrown unchecked, so @BeforeClass methods
            // need no throws clause.
            return AppServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // Deadline of 10000 ms from the first check.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here on timeout.
                fail("timed out waiting for " + what);
            }
            // idle runs the queued main-looper tasks; the sleep gives other threads time to post
            // new ones.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle runs anything queued by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the screen that the manifest's launcher intent names, as the home screen icon does.
     */
    public static Activity launch() {
        // The manifest must declare a launcher activity; without one this intent is null and the
        // next lines throw.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible, so the screen is laid out
            // when returned.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Dispatches a URL without a context, as links and server data do, and opens the screen it starts.
     */
    public static <T extends Activity> T open(String url, Class<T> screen) {
        Dispatcher.dispatch(url);
        // getNextStartedActivity consumes the recorded intent; a second call returns the next one
        // or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Starts the current tab of a tab screen as the platform's LocalActivityManager does, with the tab screen as
     * its parent (Robolectric's TabHost starts no tab content).
     */
    public static <T extends Activity> ActivityController<T> tab(TabActivity tabs, Class<T> screen) {
        Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> child = Robolectric.buildActivity(screen, intent);
        // The parent is set before setup, so the child's onCreate already sees the tab screen as
        // its parent.
        shadowOf(child.get()).setParent(tabs);
        return child.setup();
    }

    /**
     * The row view at a list position, once the list has laid it out.
     */
    public static View row(RecyclerView list, int position) {
        // Positions off screen have no view holder until the list scrolls to them and lays them
        // out.
        list.scrollToPosition(position);
        idleUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The values under key of the requests that the server stand-in had on a path ending with endpoint, in order.
     */
    public static List<String> sent(String endpoint, String key) {
        List<String> values = new ArrayList<>();
        for (AppServer.Request request : server().requests()) {
            if (request.path.endsWith(endpoint)) {
                // Values keep the order of server().requests().
                values.add(request.params.get(key));
            }
        }
        return values;
    }

    /**
     * The texts of the visible text views under a view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view hides its whole subtree, including visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first: a parent's text comes before its children's, children in index
                // order.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
