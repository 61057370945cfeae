// Stand-in for the React Native read-only array passed in from JS: the real one is backed by
// native memory; the app only receives it as the arguments of a view command and reads nothing
// from it.
package com.facebook.react.bridge;

public interface ReadableArray {
}
