// Stand-in for the React Native context: the JS host can't run on the JVM, so there is no
// catalyst instance behind it; the current activity is the one its host last resumed with, and
// getJSModule hands back one recorder that keeps every event sent to JS, app-wide or to a view.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {

    private final JSEventRecorder mRecorder = new JSEventRecorder();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Called by the host when a React screen comes to the front.
     */
    public void onHostResume(Activity activity) {
        // Only records the activity. React Native's context holds it by weak reference and also
        // calls its lifecycle listeners.
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Returns the recorder for the JS modules it stands in for; any other module does not exist
     * here.
     */
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface.isInstance(mRecorder)) {
            return jsInterface.cast(mRecorder);
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }

    /**
     * Keeps each app-wide event as (event name, payload) and each view event as a ViewEvent, in
     * the order sent.
     */
    public static class JSEventRecorder implements RCTNativeAppEventEmitter, RCTEventEmitter {

        public final List<Map.Entry<String, Object>> events = new ArrayList<>();
        public final List<ViewEvent> viewEvents = new ArrayList<>();

        @Override
        public void emit(String eventName, Object data) {
            events.add(new AbstractMap.SimpleEntry<String, Object>(eventName, data));
        }

        @Override
        public void receiveEvent(int targetTag, String eventName, WritableMap event) {
            viewEvents.add(new ViewEvent(targetTag, eventName, event));
        }
    }

    /**
     * An event sent to the JS component of the view whose id is targetTag.
     */
    public static class ViewEvent {

        public final int targetTag;
        public final String eventName;
        public final WritableMap event;

        public ViewEvent(int targetTag, String eventName, WritableMap event) {
            this.targetTag = targetTag;
            this.eventName = eventName;
            this.event = event;
        }
    }
}
