/*
 * Tests CaNative's setup calls through the module that RegistPackage creates. caInit resolves for
 * channel 20181015 and a 3 KB file. It rejects channel 12a, a missing path and a directory, each
 * with a message the test matches. caReset is rejected before any init and resolved after it.
 * caGen right after init is rejected, because no signature exists yet.
 */
package com.talrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** caInit, caReset and caGen of the CaNative module that RegistPackage creates. */
@RunWith(RobolectricTestRunner.class)
public class CaNativeTest {
  /**
   * Built in the field initializer, so JUnit's new instance for each test method gives every test
   * its own module and context.
   */
  private final CaNative ca = caNative();

  private static CaNative caNative() {
    ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    // Resuming the host with an activity prepares the context before the modules are created.
    ctx.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
    for (NativeModule m : new RegistPackage().createNativeModules(ctx)) {
      if (m.getName().equals("CaNative")) return (CaNative) m;
    }
    // Fails the test if RegistPackage supplies no module named CaNative.
    throw new AssertionError("CaNative");
  }

  private String contentFile() throws Exception {
    File f = File.createTempFile("content", ".pdf");
    // 3 KB of zero bytes serves as the content file; caInit accepts it without a PDF header.
    Files.write(f.toPath(), new byte[3 * 1024]);
    return f.getPath();
  }

  private TestPromise init(String channel, String path) {
    TestPromise p = new TestPromise();
    ca.caInit(channel, path, "T001", p);
    return p;
  }

  @Test
  public void caInitLoadsTheFileOrRejectsChannelAndMissingFile() throws Exception {
    assertEquals("apiResult -- init：成功", init("20181015", contentFile()).resolved);
    assertEquals("apiResult -- setChannel：失败31000201", init("12a", contentFile()).rejected);
    // A missing path is rejected at the file step, with no error code in the message.
    assertEquals("apiResult -- file：失败", init("20181015", "/no/such/file").rejected);
    String dir = Files.createTempDirectory("content").toString();
    // For a directory, the rejection begins with the init prefix followed by the path, so only the
    // start of the text is compared.
    assertTrue(init("20181015", dir).rejected.startsWith("apiResult -- init：" + dir));
  }

  @Test
  public void caResetNeedsInit() throws Exception {
    TestPromise before = new TestPromise();
    ca.caReset("", before);
    assertEquals("apiResult -- reset：未初始化", before.rejected);
    init("20181015", contentFile());
    TestPromise after = new TestPromise();
    ca.caReset("", after);
    assertEquals("apiResult -- reset：已重置", after.resolved);
  }

  @Test
  public void caGenBeforeAnySignatureRejects() throws Exception {
    init("20181015", contentFile());
    TestPromise p = new TestPromise();
    ca.caGen(File.createTempFile("request", ".json").getPath(), p);
    assertEquals("apiResult -- isReadyToGen：失败31000602", p.rejected);
  }
}
