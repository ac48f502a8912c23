/*
 * Two tests of the bank-card OCR controller. One runs the demo presenter's batch over a temporary
 * folder holding two empty images, with AsyncTask work run inline. It expects one progress message
 * naming a file and then the licence-refusal message, so the batch stops after the first file. The
 * other swaps OcrManager's engine, by reflection, for a stub returning chosen codes. It checks the
 * status recognBC returns for a file path and the Handler message that the byte-array overload
 * posts for each code.
 */
package com.fenvatia.cc.bank.card.controler;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvatia.cc.bank.card.engine.OcrEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OcrManagerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void batchReportsProgressAndStopsAtTheLicenceRefusal() throws Exception {
    File before = tmp.newFolder("before");
    new File(before, "a.jpg").createNewFile();
    new File(before, "b.jpg").createNewFile();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final List<String> messages = new ArrayList<>();
    DemoPresenter presenter = DemoPresenterImp.getInstance();
    // beforefile and crop are set directly, so the presenter reads the temporary folder and writes
    // crops under it.
    ReflectionHelpers.setField(presenter, "beforefile", before);
    ReflectionHelpers.setField(presenter, "crop", tmp.getRoot() + "/crop/");
    presenter.setDemoView(new DemoView() {
      @Override public void setMessage(String message) { messages.add(message); }
      @Override public Activity getActiviti() { return activity; }
    });
    // Running AsyncTask work on the calling thread makes startTest's background part finish before
    // the looper is idled.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    presenter.startTest();
    ShadowLooper.idleMainLooper();
    assertEquals(2, messages.size());
    // The listing order of the folder isn't fixed, so either file name is accepted after the count
    // 1 and the <> separator.
    assertTrue(messages.get(0), messages.get(0).matches("1<>[ab]\\.jpg"));
    assertEquals("授权失败", messages.get(1));
  }

  @Test
  public void engineCodesMapToStatusesAndScreenMessages() {
    final List<String> sent = new ArrayList<>();
    Handler handler = new Handler(Looper.getMainLooper()) {
      @Override public void handleMessage(Message msg) { sent.add(msg.what + ":" + msg.obj); }
    };
    // One-element array lets the stub engine return whatever code the loop has just set.
    final int[] code = new int[1];
    OcrManager manager = new OcrManager(handler, RuntimeEnvironment.getApplication());
    ReflectionHelpers.setField(manager, "ocrEngine", new OcrEngine() {
      @Override public int RecognizeFile(String f, byte[] ret, byte[] info) { return code[0]; }
      @Override public int RecYuvImg(byte[] yuv, int w, int h, Rect r, Rect m, byte[] ts) { return code[0]; }
    });
    // Paired with statuses by index: for example code 200 must give RECOGN_OCRMSG_ERROR, while 0
    // and the unlisted 42 both give RECOGN_FAIL.
    int[] codes = {0, 100, 101, 200, 300, 900, 901, 42};
    int[] statuses = {OcrManager.RECOGN_FAIL, OcrManager.RECOGN_LOCAL_TIME_OUT, OcrManager.RECOGN_TIME_OUT,
        OcrManager.RECOGN_OCRMSG_ERROR, OcrManager.RECOGN_ENGINE_NUMBER_OUT,
        OcrManager.RECOGN_NUMBER_TO_CRETAE_FAILED, OcrManager.RECOGN_TIME_TO_CRETAE_FAILED, OcrManager.RECOGN_FAIL};
    for (int i = 0; i < codes.length; i++) {
      code[0] = codes[i];
      assertEquals("code " + codes[i], statuses[i], manager.recognBC("/x/card.jpg", "").getRecStatus());
      // The image overload's return isn't checked; it posts to handler, and those messages are
      // compared after the loop.
      manager.recognBC(new byte[1], 1, 1, new Rect(), new Rect());
    }
    ShadowLooper.idleMainLooper();
    // Messages arrive in call order as what:obj. Codes 0 and 100 post 205 and 203 with no obj,
    // codes 101 through 901 post 204 carrying the code, and 42 posts 207 carrying the code.
    assertEquals(Arrays.asList("205:null", "203:null", "204:101", "204:200", "204:300", "204:900", "204:901", "207:42"), sent);
  }
}
