// Stand-in for the React Native application interface: the Application that hands React
// screens their host.
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
