/*
 * Tests the caSign dialog of the CaNative module; each test starts from a fresh activity and a
 * caInit that must resolve. The first test draws a stroke, presses OK, runs caGen and reads the
 * written request back through formJson. It checks the task, channel, algorithm, signer and rule,
 * dark ink in the PNG, and that the compressed track holds the stroke's first and last points. The
 * second shows that OK on an empty pad only raises a toast and that Clear empties the pad again.
 * It also shows that Cancel rejects and lets a new dialog open, and that a call while a dialog is
 * open is rejected.
 */
package com.talrolia;

import static com.talrolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.android.api.core.twoscreen.Callbacks;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaSignTest {
  /**
   * Set in init from the module list; if no module named CaNative exists it stays null, and the
   * first call throws NullPointerException.
   */
  private CaNative ca;

  @Before
  public void init() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    ctx.onHostResume(activity);
    for (NativeModule module : new RegistPackage().createNativeModules(ctx)) {
      if (module.getName().equals("CaNative")) ca = (CaNative) module;
    }
    // A small file with a PDF header, in the activity's files directory, is the content to sign.
    File content = new File(activity.getFilesDir(), "contract.pdf");
    Files.write(content.toPath(), "%PDF-1.4 contract".getBytes("UTF-8"));
    TestPromise p = new TestPromise();
    ca.caInit("12345", content.getPath(), "task-7", p);
    assertEquals("apiResult -- init：成功", p.resolved);
  }

  private TestPromise sign() {
    TestPromise p = new TestPromise();
    ca.caSign("签名", 10, 0, 1, "张三", "110101199003071234", 1, 600, 400, p);
    // Idling runs the posted work that shows the dialog, so ShadowDialog.getLatestDialog finds it
    // afterwards.
    shadowOf(Looper.getMainLooper()).idle();
    return p;
  }

  /** The dialog's pad first, then its OK, Clear and Cancel buttons. */
  private static List<View> parts(Dialog dialog) {
    List<View> all = views(dialog.getWindow().getDecorView()), parts = new ArrayList<>();
    for (View v : all) if (v instanceof Callbacks) parts.add(v);
    for (View v : all) if (v instanceof ImageButton) parts.add(v);
    return parts;
  }

  private static void stroke(View pad) {
    touch(pad, MotionEvent.ACTION_DOWN, 40, 60);
    for (int i = 1; i <= 8; i++) {
      // Under Robolectric, SystemClock.sleep advances the simulated clock, so successive points
      // are recorded at later times.
      SystemClock.sleep(5);
      // Each move steps 20 pixels right and 8 down, so i = 8 reaches (200, 124), where the stroke
      // ends.
      touch(pad, MotionEvent.ACTION_MOVE, 40 + 20 * i, 60 + 8 * i);
    }
    touch(pad, MotionEvent.ACTION_UP, 200, 124);
  }

  @Test
  public void signThenGenWritesTheEncryptedRequestWithImageAndTrack() throws Exception {
    TestPromise p = sign();
    Dialog dialog = ShadowDialog.getLatestDialog();
    List<View> parts = parts(dialog);
    assertTrue(dialog.isShowing());
    assertEquals(4, parts.size());
    assertTrue(parts.get(0).isShown());

    stroke(parts.get(0));
    press(parts.get(1));
    assertEquals("apiResult：成功", p.resolved);
    assertFalse(dialog.isShowing());
    // Two seconds of simulated time let any delayed work from the closed dialog run before caGen.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

    File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "request.json");
    TestPromise gen = new TestPromise();
    ca.caGen(out.getPath(), gen);
    assertEquals("apiResult -- gen：成功", gen.resolved);

    JsonObject form = formJson(new String(Files.readAllBytes(out.toPath()), "UTF-8"));

    assertEquals("task-7", form.get("WONo").getAsString());
    assertEquals("12345", form.get("Channel").getAsString());
    assertEquals("SM2", form.get("EncAlg").getAsString());
    assertEquals(1, form.getAsJsonArray("DataArray").size());
    JsonObject sig = form.getAsJsonArray("USignArray").get(0).getAsJsonObject();
    assertTrue(sig.getAsJsonObject("Signer").toString().contains("张三"));
    assertTrue(sig.getAsJsonObject("SignRule").toString().contains("\"KWPos\":3"));

    byte[] png = Base64.decode(sig.get("Image").getAsString(), Base64.DEFAULT);
    Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
    int ink = 0;
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        int c = image.getPixel(x, y);
        // Only opaque pixels whose red, green and blue sum below 200 count, so a white or
        // transparent background adds nothing.
        if (Color.alpha(c) > 128 && Color.red(c) + Color.green(c) + Color.blue(c) < 200) ink++;
      }
    }
    assertTrue("dark pixels: " + ink, ink > 20);

    JsonObject script = sig.getAsJsonObject("Points").getAsJsonObject("CertOID")
        .getAsJsonObject("BioFeature").getAsJsonObject("Script");
    assertEquals("1", script.get("Count").getAsString());
    // Script Data is Base64 of zlib-compressed ASCII; InflaterInputStream removes the zlib layer.
    String track = new String(new InflaterInputStream(new java.io.ByteArrayInputStream(
        Base64.decode(script.get("Data").getAsString(), Base64.DEFAULT))).readAllBytes(), "US-ASCII");
    // The track must open with the stroke's first point as 40,60,0; and must contain the last
    // point 200,124 right after a separator.
    assertTrue(track, track.startsWith("40,60,0;") && track.contains(";200,124,"));
  }

  @Test
  public void emptyOkClearCancelAndRepeatCall() {
    TestPromise first = sign();
    Dialog dialog = ShadowDialog.getLatestDialog();
    List<View> parts = parts(dialog);

    // OK on an untouched pad shows the toast and leaves the dialog open.
    press(parts.get(1));
    assertEquals("请输入签名信息", ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isShowing());

    stroke(parts.get(0));
    // Clear after a stroke empties the pad, so the next OK again only shows the toast, for two
    // toasts in all.
    press(parts.get(2));
    press(parts.get(1));
    assertEquals(2, ShadowToast.shownToastCount());
    assertTrue(dialog.isShowing());
    // Nothing has resolved the first promise while the dialog stays open.
    assertNull(first.resolved);

    press(parts.get(3));
    assertFalse(dialog.isShowing());
    // Cancel closes the dialog and rejects the first promise.
    assertEquals("apiResult：已取消", first.rejected);
    TestPromise second = sign();
    Dialog again = ShadowDialog.getLatestDialog();
    // The second call builds a new dialog rather than showing the old one again.
    assertNotSame(dialog, again);
    assertTrue(again.isShowing());
    assertNull(second.rejected);

    TestPromise third = sign();
    // With the second dialog still open, a further caSign is rejected with its error code.
    assertEquals("apiResult -- sign：失败31000403", third.rejected);
  }

}
