// Stand-in for the React Native application context: the JS host can't run on the JVM, so this
// is only the Context that bridge modules are built with; see ReactContext.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context base) {
        super(base);
    }
}
