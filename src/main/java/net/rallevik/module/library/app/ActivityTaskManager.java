package net.rallevik.module.library.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The open top-level screens by key, so that they can be found or all closed together.
 */
public class ActivityTaskManager {

    private static final ActivityTaskManager INSTANCE = new ActivityTaskManager();

    /**
     * Insertion order, so closeAllActivity finishes screens in the order they were added; putting
     * an existing key replaces its screen but keeps its place.
     */
    private final LinkedHashMap<String, Activity> activities = new LinkedHashMap<String, Activity>();

    public static ActivityTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putActivity(String key, Activity activity) {
        activities.put(key, activity);
    }

    public synchronized void removeActivity(String key) {
        activities.remove(key);
    }

    /**
     * Whether a screen is open whose key contains the given part of a name.
     */
    public synchronized boolean containsPartName(String partName) {
        for (String key : activities.keySet()) {
            // A match anywhere in the key counts, so an empty part matches any open screen.
            if (key.contains(partName)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void closeAllActivity() {
        // Walks a copy, so the map is never iterated while it changes. The map is cleared here
        // instead of waiting for each screen's removeActivity.
        for (Activity activity : new ArrayList<Activity>(activities.values())) {
            activity.finish();
        }
        activities.clear();
    }
}
