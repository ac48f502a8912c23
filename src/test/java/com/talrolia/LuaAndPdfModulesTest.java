/*
 * Drives the Lua and PDF bridge modules the way JavaScript calls them, checking what lands in the
 * app's files directory and what each promise resolves to. Every module is fetched through
 * RegistPackage against a fresh React context whose host is resumed on a Robolectric activity. The
 * Lua tests sync assets into filesDir/lua and then run engine.lua through callLua, and the PDF
 * test checks that an existing copy is kept.
 */
package com.talrolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LuaInit, LuaNative and PdfNative as the bridge calls them. */
@RunWith(RobolectricTestRunner.class)
public class LuaAndPdfModulesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Where luaScriptSync copies the lua assets and where callLua finds engine.lua, as the tests
   * below check.
   */
  private final File luaDir = new File(app.getFilesDir(), "lua");

  /**
   * Builds a new activity and context on every call and returns the package's module with that
   * bridge name; resuming the host gives modules a current activity to use. An unknown name fails
   * the test with the name as its message.
   */
  @SuppressWarnings("unchecked")
  private <T extends NativeModule> T module(String name) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReactApplicationContext ctx = new ReactApplicationContext(app);
    ctx.onHostResume(activity);
    for (NativeModule m : new RegistPackage().createNativeModules(ctx)) {
      if (m.getName().equals(name)) return (T) m;
    }
    throw new AssertionError(name);
  }

  /**
   * Reads an asset whole so copied files can be compared byte for byte.
   */
  private byte[] asset(String path) throws Exception {
    try (InputStream in = app.getAssets().open(path)) {
      return in.readAllBytes();
    }
  }

  /**
   * Runs callLua on a freshly fetched LuaNative and returns the resolved value, which stays null
   * if the promise was rejected instead.
   */
  private String callLua(String str) {
    TestPromise promise = new TestPromise();
    this.<LuaNative>module("LuaNative").callLua(str, promise);
    return (String) promise.resolved;
  }

  @Test
  public void luaScriptSyncCopiesEveryLuaAssetOnlyForOne() throws Exception {
    LuaInit luaInit = module("LuaInit");
    // With "0" nothing is copied, so the lua directory is not even created.
    luaInit.luaScriptSync("0");
    assertFalse(luaDir.exists());

    luaDir.mkdirs();
    // The sync with "1" must overwrite this stale engine.lua, not keep it.
    Files.write(new File(luaDir, "engine.lua").toPath(), "stale".getBytes());
    luaInit.luaScriptSync("1");
    String[] assets = app.getAssets().list("lua");
    String[] copied = luaDir.list();
    // Sorting both sides makes the name comparison independent of listing order.
    Arrays.sort(assets);
    Arrays.sort(copied);
    assertArrayEquals(assets, copied);
    for (String name : assets) {
      assertArrayEquals(name, asset("lua/" + name), Files.readAllBytes(new File(luaDir, name).toPath()));
    }
  }

  @Test
  public void callLuaResolvesWhatRunReturns() {
    this.<LuaInit>module("LuaInit").luaScriptSync("1");
    // After the sync, the bundled engine's run turns "abc" into "cba".
    assertEquals("cba", callLua("abc"));
  }

  @Test
  public void callLuaResolvesErrorTextOrEmpty() throws Exception {
    // Before any engine.lua is written, the call resolves with empty text rather than rejecting.
    assertEquals("", callLua("abc"));

    luaDir.mkdirs();
    File engine = new File(luaDir, "engine.lua");
    Files.write(engine.toPath(), "function run(s)\n  error('bad ' .. s)\nend\n".getBytes(StandardCharsets.UTF_8));
    String runtimeError = callLua("abc");
    assertTrue(runtimeError, runtimeError.contains("engine.lua:2") && runtimeError.endsWith("bad abc"));

    Files.write(engine.toPath(), "function run(s) return s end end\n".getBytes(StandardCharsets.UTF_8));
    String syntaxError = callLua("abc");
    assertTrue(syntaxError, syntaxError.endsWith(":1: '<eos>' expected"));
  }

  @Test
  public void pdfCopiesTheAssetOnceAndResolvesItsPath() throws Exception {
    PdfNative pdfNative = module("PdfNative");
    String path = app.getFilesDir().getAbsolutePath() + "/20181015.pdf";
    TestPromise first = new TestPromise();
    // Passing "x" copies pdf/20181015.pdf into filesDir and resolves the copy's absolute path.
    pdfNative.pdf("x", first);
    assertEquals(path, first.resolved);
    assertArrayEquals(asset("pdf/20181015.pdf"), Files.readAllBytes(new File(path).toPath()));

    // Overwriting the copy shows that the second call leaves an existing file alone instead of
    // copying again.
    Files.write(new File(path).toPath(), "kept".getBytes());
    TestPromise second = new TestPromise();
    pdfNative.pdf("x", second);
    assertEquals(path, second.resolved);
    assertEquals("kept", new String(Files.readAllBytes(new File(path).toPath())));
  }
}
