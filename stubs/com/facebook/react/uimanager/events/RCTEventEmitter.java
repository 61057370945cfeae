// Stand-in for the React Native JS module that delivers a view's events to its JS component: the
// JS host can't run on the JVM, so ReactContext.getJSModule returns a recorder that keeps what was
// sent.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {

    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
