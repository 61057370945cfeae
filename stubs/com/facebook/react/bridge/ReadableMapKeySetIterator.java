// Stand-in for the React Native iterator over a ReadableMap's keys: the real one walks native
// memory; here it walks a HashMap's key set.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {

    boolean hasNextKey();

    String nextKey();
}
