// Stand-in for React Native: the running React instance, with its current context.
package com.facebook.react;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;

public class ReactInstanceManager {
    @Nullable private final ReactContext mCurrentReactContext;

    /**
     * Takes a ready context here, while React Native's manager builds its own.
     */
    public ReactInstanceManager(@Nullable ReactContext currentReactContext) {
        mCurrentReactContext = currentReactContext;
    }

    @Nullable
    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }
}
