// Stand-in for the React Native callback handed to a module method: the JS host can't run on the
// JVM, so whoever calls the method supplies the implementation.
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
