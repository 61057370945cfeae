// Stand-in for the React Native read-only map passed in from JS: the real one is backed by native
// memory; here ReadableNativeMap keeps a HashMap.
package com.facebook.react.bridge;

public interface ReadableMap {

    ReadableMapKeySetIterator keySetIterator();

    String getString(String name);
}
