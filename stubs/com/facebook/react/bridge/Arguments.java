// Stand-in for the React Native factory of bridge maps: the real maps are native, so it hands out
// the HashMap-backed WritableNativeMap.
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
