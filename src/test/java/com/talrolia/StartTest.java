/*
 * Checks that the application Robolectric builds from the manifest is MainApplication, and that
 * the package HostExample derives from its React Native host creates exactly the five bridge
 * modules, in this order.
 */
package com.talrolia;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void applicationFromManifestRegistersTheFiveModules() throws Exception {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    List<String> names = new ArrayList<>();
    for (NativeModule module : HostExample.registPackage(app.getReactNativeHost())
        .createNativeModules(new ReactApplicationContext(app))) {
      names.add(module.getName());
    }
    // List equality makes the order of creation part of the check.
    assertEquals(Arrays.asList("LuaInit", "LuaNative", "PdfNative", "OcrNative", "CaNative"), names);
  }
}
