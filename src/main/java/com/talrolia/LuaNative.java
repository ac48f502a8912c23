/*
 * Runs files/lua/engine.lua in a fresh Lua state for each call. Before loading the script it
 * defines mylib:path and mylib:db_path, both returning the lua directory, and points package.cpath
 * at that directory's .so files. It then calls the global function run with str and resolves the
 * promise with the string run returns, or with the Lua error message if loading or calling fails.
 * A missing engine.lua or a Java exception resolves with an empty string.
 */
package com.talrolia;

import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class LuaNative extends ReactContextBaseJavaModule {
  private static final String DURATION_SHORT_KEY = "SHORT";
  private static final String DURATION_LONG_KEY = "LONG";

  public LuaNative(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nullable @Override public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
    constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
    return constants;
  }

  @ReactMethod
  public void callLua(String str, Promise promise) {
    // This stays empty if engine.lua is missing or an exception is thrown before a result is read.
    String lua_results = "";
    File file = new File(this.getReactApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/lua/engine.lua");
    try {
      if (file.exists()) {
        LuaState L0 = LuaStateFactory.newLuaState();
        LuaState L = LuaStateFactory.newLuaState();
        L.openLibs();
        // 扩展路径函数
        L.LdoString("mylib={}");
        // The absolute path is spliced into Lua source inside single quotes, so scripts call
        // mylib:path() to get the directory with a trailing slash.
        L.LdoString("function mylib:path() return '" + this.getReactApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/lua/" + "' end");
        L.LdoString("function mylib:db_path() return '" + this.getReactApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/lua/" + "' end");
        // With this pattern, require("lsqlite3") looks for files/lua/lsqlite3.so, the file LuaInit
        // writes.
        L.LdoString("package.cpath = '" + this.getReactApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/lua/"+"?.so'");
        // 加载lua文件
        if (L.LdoFile(file.getPath()) == 0) {
          // 调用方法
          L.getGlobal("run");
          // 入参
          L.pushString(str);
          // 出参
          int restr = L.pcall(1, 1, 0);
          // pcall passes one argument, expects one result and uses no error handler; status 0
          // leaves run's return value on top of the stack at index -1.
          if (restr == 0) {
            // 返回
            lua_results = L.toString(-1);
            L.pop(1);
          }else{
            // On failure pcall leaves the error message at -1, so the error text resolves the
            // promise like a normal result.
            lua_results = L.toString(-1);
          }
        } else {
          // A failed load or compile of engine.lua also leaves its error message on top of the
          // stack.
          lua_results = L.toString(-1);
        }
        L0.close();
        L.close();
      }
    } catch (Exception e) {
      // The exception is shown only as a Toast; the promise is still resolved below with whatever
      // lua_results holds.
      Toast.makeText(this.getReactApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
    }
    try {
      promise.resolve(lua_results);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @Override public String getName() {
    return "LuaNative";
  }
}
