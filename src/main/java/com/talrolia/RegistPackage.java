/*
 * Registers the app's native modules with React Native, creating each one with the same
 * application context and exposing no custom views.
 */
package com.talrolia;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RegistPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new LuaInit(reactContext));
    modules.add(new LuaNative(reactContext));

    modules.add(new PdfNative(reactContext));
    modules.add(new OcrNative(reactContext));
    modules.add(new CaNative(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // Empty because the package supplies no native UI components.
    return Collections.emptyList();
  }
}
