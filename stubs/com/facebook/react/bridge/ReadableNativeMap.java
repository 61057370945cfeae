// Stand-in for the React Native map that wraps native memory: the bridge maps are native and
// can't be built on the JVM, so this one is backed by a HashMap. Create it through
// WritableNativeMap or Arguments.createMap().
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;

public class ReadableNativeMap implements ReadableMap {

    protected final HashMap<String, Object> mMap = new HashMap<>();

    protected ReadableNativeMap() {
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = mMap.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    /**
     * Throws ClassCastException when the value is not a string.
     */
    @Override
    public String getString(String name) {
        return (String) mMap.get(name);
    }

    /**
     * Returns a copy of the entries; nested maps are put in as they are.
     */
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(mMap);
    }
}
