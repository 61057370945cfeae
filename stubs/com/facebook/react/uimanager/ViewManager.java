// Stand-in for the React Native base of view managers: the JS host can't run on the JVM, so no UI
// manager drives it; whoever plays the JS side creates the views and calls the manager's methods.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

public abstract class ViewManager<T extends View> {

    /**
     * The name JS looks the view up by.
     */
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /**
     * The commands JS may send, by name; none unless the manager names some.
     */
    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    /**
     * Runs a command from getCommandsMap on a view; a manager without commands ignores it.
     */
    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    /**
     * The events the views send straight to their JS component, by name; none unless the manager
     * names some.
     */
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
