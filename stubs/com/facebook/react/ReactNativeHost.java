// Stand-in for React Native: the app's host, which holds the React instance manager.
package com.facebook.react;

public class ReactNativeHost {
    private final ReactInstanceManager mReactInstanceManager;

    /**
     * React Native's host is abstract and builds this manager itself.
     */
    public ReactNativeHost(ReactInstanceManager reactInstanceManager) {
        mReactInstanceManager = reactInstanceManager;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }
}
