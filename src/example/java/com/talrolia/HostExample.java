/*
 * Runs one native module method under Robolectric from a command-line spec and prints how it
 * ended. The spec is parsed, an activity and context are resumed, and registPackage supplies the
 * modules. The method is then matched by name and called with arguments converted from JSON. The
 * main looper is drained before the promise is read.
 */
package com.talrolia;

import android.app.Activity;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does React Native's part, since no JavaScript engine runs here: takes RegistPackage out of
 * MainApplication's package list, creates its modules on a context whose current activity is
 * running, and calls the method named by -Dcall="Module.method [json args]" as the bridge would.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

  @Test
  public void call() throws Exception {
    // The spec splits at its first space: "Mod.m [1,true]" gives target "Mod.m" and arguments
    // [1,true]; with no space the arguments are empty.
    String call = System.getProperty("call", "PdfNative.pdf [\"x\"]");
    int space = call.indexOf(' ');
    String target = space < 0 ? call : call.substring(0, space);
    JSONArray json = new JSONArray(space < 0 ? "[]" : call.substring(space + 1));
    // The first dot divides module from method, so "A.b.c" gives "A" and "b.c"; a target with no
    // dot makes substring(0, -1) throw.
    String moduleName = target.substring(0, target.indexOf('.'));
    String methodName = target.substring(target.indexOf('.') + 1);

    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReactApplicationContext context = new ReactApplicationContext(app);
    // The context is resumed before the modules exist, so each module sees a current activity.
    context.onHostResume(activity);
    for (NativeModule module : registPackage(app.getReactNativeHost()).createNativeModules(context)) {
      if (!module.getName().equals(moduleName)) {
        continue;
      }
      for (Method method : module.getClass().getMethods()) {
        // Only public methods are listed; the first one with this name and @ReactMethod is called.
        if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
          TestPromise promise = new TestPromise();
          method.invoke(module, arguments(method.getParameterTypes(), json, promise));
          // Idling runs tasks the call posted to the main thread, such as a later resolve or
          // reject, before the outcome is read.
          shadowOf(android.os.Looper.getMainLooper()).idle();
          if (promise.rejected != null) {
            System.out.println(target + " rejected: " + promise.rejected);
          } else if (promise.resolved != null) {
            System.out.println(target + " resolved: " + promise.resolved);
          } else if (java.util.Arrays.asList(method.getParameterTypes()).contains(Promise.class)) {
            System.out.println(target + " returned; promise pending");
          } else {
            System.out.println(target + " returned");
          }
          return;
        }
      }
    }
    throw new IllegalArgumentException("no @ReactMethod " + target);
  }

  static RegistPackage registPackage(ReactNativeHost host) throws Exception {
    // getPackages is protected, so it is looked up on ReactNativeHost and opened with
    // setAccessible; invoke still dispatches to the host subclass's override.
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    for (Object reactPackage : (List<?>) getPackages.invoke(host)) {
      if (reactPackage instanceof RegistPackage) {
        return (RegistPackage) reactPackage;
      }
    }
    throw new IllegalStateException("RegistPackage is not in the package list");
  }

  /**
   * Each parameter takes the JSON element at its own index, so a Promise slot skips one: for
   * (Promise, String) the string must sit at index 1. An index past the end gives null for other
   * types but JSONException for int, double or boolean.
   */
  private static Object[] arguments(Class<?>[] types, JSONArray json, Promise promise) throws Exception {
    Object[] args = new Object[types.length];
    for (int i = 0; i < types.length; i++) {
      if (types[i] == Promise.class) {
        args[i] = promise;
      } else if (types[i] == int.class) {
        args[i] = json.getInt(i);
      } else if (types[i] == double.class) {
        args[i] = json.getDouble(i);
      } else if (types[i] == boolean.class) {
        args[i] = json.getBoolean(i);
      } else {
        args[i] = json.isNull(i) ? null : json.getString(i);
      }
    }
    return args;
  }
}
