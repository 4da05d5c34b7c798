/*
 * Registers GoogleFitModule with React Native. createNativeModules builds a new module from the
 * React context it is given and the host passed to the constructor. createViewManagers returns an
 * empty list because the module has no native views.
 */
package com.zalsalio.common.googlefit;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The package that the app lists, so that React Native creates the "RNGoogleFit" module.
 */
public class GoogleFitPackage implements ReactPackage {
    /**
     * Kept only to be handed to each GoogleFitModule that this package creates.
     */
    private final ReactNativeHost mReactNativeHost;

    public GoogleFitPackage(ReactNativeHost reactNativeHost) {
        this.mReactNativeHost = reactNativeHost;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new GoogleFitModule(reactContext, mReactNativeHost));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
