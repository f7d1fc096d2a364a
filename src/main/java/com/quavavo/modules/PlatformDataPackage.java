/*
 * Registers one native module with React Native: each call builds a new PlatformDataModule bound
 * to the given context, and no view managers are supplied.
 */
package com.quavavo.modules;

import java.util.Collections;
import java.util.List;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

public class PlatformDataPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The single-element list is immutable, so the bridge cannot add modules to it.
        return Collections.singletonList(new PlatformDataModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
