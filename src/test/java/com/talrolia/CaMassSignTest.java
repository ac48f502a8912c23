/*
 * Drives the CaNative React Native module through caMassSign, the grid-writing variant of signing,
 * and checks the PNG it puts into the generated request. After caInit with a small PDF file, a
 * mass sign with an empty message is rejected. One with a five-character message opens a dialog
 * whose grid is four 30-pixel columns by two 50-pixel rows, and one stroke per cell fills the
 * first five cells before OK. A normal caSign is also completed before caGen. The entry with Cid
 * 301 must decode to a 120 by 100 image inked in exactly the first five cells, and a last mass
 * sign is cancelled.
 */
package com.talrolia;

import static com.talrolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;

import cn.org.bjca.anysign.android.api.core.twoscreen.Callbacks;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** caMassSign through the bridge: the comment grid, written cell by cell, lands in the request. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaMassSignTest {

  /** The dialog's writing view (the grid or the signature pad), then its OK button. */
  private static List<View> parts(Dialog dialog) {
    // Collects the views under the dialog's decor view, then puts the writing view before the
    // image buttons so indexes stay stable.
    List<View> all = views(dialog.getWindow().getDecorView()), parts = new ArrayList<>();
    // The grid sits inside a ScrollView, while the signature pad implements Callbacks, so one
    // helper serves both kinds of dialog.
    for (View v : all) if (v instanceof ScrollView || v instanceof Callbacks) parts.add(v);
    for (View v : all) if (v instanceof ImageButton) parts.add(v);
    return parts;
  }

  /** A slanted stroke from (x, y) down to (x + 16, y + 30). */
  private static void stroke(View v, float x, float y) {
    touch(v, MotionEvent.ACTION_DOWN, x, y);
    // Four moves of (4, 7.5) each end at (x + 16, y + 30), which stays inside a 30 by 50 cell when
    // the stroke starts 7 and 10 pixels into it.
    for (int i = 1; i <= 4; i++) touch(v, MotionEvent.ACTION_MOVE, x + 4 * i, y + 7.5f * i);
    touch(v, MotionEvent.ACTION_UP, x + 16, y + 30);
  }

  @Test
  public void massSignWritesEachCellAndTheRequestCarriesTheComment() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    // Resuming the host gives the context a current activity before the module is used.
    ctx.onHostResume(activity);
    CaNative ca = null;
    // The module is picked from RegistPackage's list by its bridge name.
    for (NativeModule m : new RegistPackage().createNativeModules(ctx)) {
      if (m.getName().equals("CaNative")) ca = (CaNative) m;
    }
    File content = new File(activity.getFilesDir(), "contract.pdf");
    Files.write(content.toPath(), "%PDF-1.4 contract".getBytes("UTF-8"));
    ca.caInit("12345", content.getPath(), "task-8", new TestPromise());

    // An empty message gives a grid with no cells: the dialog can't show, which is reported,
    // and the next mass sign still opens.
    TestPromise empty = new TestPromise();
    ca.caMassSign("承诺", 0, 0, 1, "张三", "110101199003071234", 1, "", empty);
    // The rejection text carries the error code for the dialog that couldn't be shown; the next
    // call below still opens normally.
    assertEquals("apiResult -- massSign：失败31000404", empty.rejected);

    TestPromise p = new TestPromise();
    ca.caMassSign("承诺", 0, 0, 1, "张三", "110101199003071234", 1, "本人已阅读", p);
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    List<View> parts = parts(dialog);
    View grid = ((ViewGroup) parts.get(0)).getChildAt(0);
    assertTrue(dialog.isShowing());
    // Four cells of 30 pixels per row and two 50-pixel rows: the five characters fill row one and
    // the first cell of row two.
    assertEquals(4 * 30, grid.getWidth());
    assertEquals(2 * 50, grid.getHeight());

    for (int i = 0; i < 5; i++) {
      // Cell i starts at column i % 4 and row i / 4. For example i = 4 gives (7, 60), the first
      // cell of the second row.
      stroke(parts.get(0), i % 4 * 30 + 7, i / 4 * 50 + 10);
      // The looper clock is advanced a second after each stroke, so any delayed work the grid
      // posts runs before the next cell is written.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    press(parts.get(1));
    assertEquals("apiResult：成功", p.resolved);
    assertFalse(dialog.isShowing());

    // An ordinary signature is completed too, with the same signer, before the request is
    // generated.
    ca.caSign("签名", 10, 0, 1, "张三", "110101199003071234", 1, 600, 400, new TestPromise());
    shadowOf(Looper.getMainLooper()).idle();
    List<View> pad = parts(ShadowDialog.getLatestDialog());
    stroke(pad.get(0), 40, 40);
    press(pad.get(1));
    File out = new File(activity.getFilesDir(), "request.json");
    TestPromise gen = new TestPromise();
    ca.caGen(out.getPath(), gen);
    assertEquals("apiResult -- gen：成功", gen.resolved);

    JsonObject comment = null;
    for (JsonElement e : formJson(new String(Files.readAllBytes(out.toPath()), "UTF-8")).getAsJsonArray("USignArray")) {
      // The last entry with Cid 301 is kept; it must exist, or the next line fails.
      if (e.getAsJsonObject().get("Cid").getAsInt() == 301) comment = e.getAsJsonObject();
    }
    assertEquals("image/png", comment.get("ImageFMT").getAsString());
    byte[] png = Base64.decode(comment.get("Image").getAsString(), Base64.DEFAULT);
    Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
    assertEquals(120, image.getWidth());
    assertEquals(100, image.getHeight());
    // Cell i covers 30 by 50 pixels at (i % 4 * 30, i / 4 * 50). Cells 0 to 4 must hold ink, and
    // cells 5 to 7 must stay blank.
    for (int i = 0; i < 8; i++) assertEquals("ink in cell " + i, i < 5, inked(image, i % 4 * 30, i / 4 * 50));

    TestPromise cancelled = new TestPromise();
    ca.caMassSign("承诺", 0, 0, 1, "张三", "110101199003071234", 2, "同意", cancelled);
    shadowOf(Looper.getMainLooper()).idle();
    // Index 3 is the third image button after the writing view; pressing it rejects the promise as
    // cancelled.
    press(parts(ShadowDialog.getLatestDialog()).get(3));
    assertEquals("apiResult：已取消", cancelled.rejected);
  }

  /**
   * Returns true at the first pixel with alpha above 128 in the 30 by 50 cell whose top-left
   * corner is (left, top).
   */
  private static boolean inked(Bitmap image, int left, int top) {
    for (int y = top; y < top + 50; y++) {
      for (int x = left; x < left + 30; x++) if (Color.alpha(image.getPixel(x, y)) > 128) return true;
    }
    return false;
  }

}
