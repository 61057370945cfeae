// Stand-in for the React Native writable map sent to JS: the real one is backed by native memory;
// here WritableNativeMap keeps a HashMap.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putString(String key, String value);

    void putMap(String key, ReadableMap value);
}
