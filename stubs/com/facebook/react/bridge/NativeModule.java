// Stand-in for the React Native native module interface: the JS host can't run on the JVM; a
// module is known to JS by its name.
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
