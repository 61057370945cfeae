// Stand-in for the React Native JS module that delivers app-wide events: the JS host can't run on
// the JVM, so ReactContext.getJSModule returns a recorder that keeps what was emitted.
package com.facebook.react.modules.core;

public interface RCTNativeAppEventEmitter {

    void emit(String eventName, Object data);
}
