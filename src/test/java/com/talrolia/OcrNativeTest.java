/*
 * Exercises OcrNative's scan flow for bank cards (type "2") and identity cards (type "1"), from
 * the permission check, through the scanner screens it starts, to how activity results settle the
 * promise. setUp takes the module from RegistPackage against a context resumed on a Robolectric
 * activity, which records started screens and permission requests. The scanner screens are driven
 * by hand with a surface callback and a faked preview frame, and then the licence refusal's toast
 * and finish are asserted. Results are fed back through the context's onActivityResult with the
 * request codes the screens were started with.
 */
package com.talrolia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.fenvatia.cc.bank.card.vo.BankCardInfo;
import com.fenvatia.cc.idcard.activity.BankCardActivity;
import com.fenvatia.cc.idcard.activity.CameraActivity;
import com.fenvatia.cc.idcard.vo.IdCardInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OcrNativeTest {
  private Activity activity;
  private ReactApplicationContext ctx;
  private OcrNative ocr;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    ctx.onHostResume(activity);
    // Keeps the module named OcrNative; ocr stays null if the package has none.
    for (NativeModule m : new RegistPackage().createNativeModules(ctx)) {
      if (m.getName().equals("OcrNative")) ocr = (OcrNative) m;
    }
  }

  @Test
  public void scanBankCardAsksForTheCameraThenEndsAtTheLicenceRefusal() {
    TestPromise asked = new TestPromise();
    // Without CAMERA granted, the promise is rejected at once and the permission is requested
    // instead of a screen being started.
    ocr.scan("2", "/x/card.jpg", asked);
    assertEquals("no permission", asked.rejected);
    assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode); // the permission dialog
    // Only the dialog was started; no scanner screen follows the refusal.
    assertNull(shadowOf(activity).getNextStartedActivityForResult());

    // Once the permission is granted, the same call starts the bank card screen with request code
    // 111.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    ocr.scan("2", "/x/card.jpg", new TestPromise());
    scanToRefusalAndCancel(BankCardActivity.class, 111);
  }

  @Test
  public void scanIdCardEndsAtTheLicenceRefusal() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    ocr.scan("1", "/x/id.jpg", new TestPromise());
    scanToRefusalAndCancel(CameraActivity.class, 110);
  }

  /** The started screen opens the camera; a frame after the surface exists meets the refusal. */
  private void scanToRefusalAndCancel(Class<? extends Activity> screen, int requestCode) {
    // The module must start the screen for a result with the given code and pass the image path as
    // the "path" extra.
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(requestCode, started.requestCode);
    assertEquals(screen.getName(), started.intent.getComponent().getClassName());
    assertTrue(started.intent.getStringExtra("path").startsWith("/x/"));

    ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, started.intent).setup();
    Activity scanner = controller.get();
    // The holder hands out a Surface backed by a SurfaceTexture, so the screen has a surface to
    // attach its preview to.
    SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
      final Surface surface = new Surface(new SurfaceTexture(0));
      @Override public Surface getSurface() { return surface; }
    };
    ((SurfaceHolder.Callback) scanner).surfaceCreated(holder);
    ((SurfaceHolder.Callback) scanner).surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 240);
    // Advancing the main clock by 1500 ms lets anything the screen posted with a delay after
    // surfaceChanged run before a frame is fed.
    ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    // Reaches the Camera held in the screen's cameraManager field by reflection.
    Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "cameraManager"), "camera");
    // The buffer holds 640 * 480 * 3 / 2 = 460800 bytes, the size of a 640 x 480 frame at 12 bits
    // per pixel.
    shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
    // Runs what the preview callback posted, which must show the refusal toast and finish the
    // screen.
    ShadowLooper.idleMainLooper();
    assertEquals("授权失败！200", ShadowToast.getTextOfLatestToast());
    assertTrue(scanner.isFinishing());
    controller.destroy(); // no focus message is left to repost itself on the closed camera
    assertFalse(ReflectionHelpers.<Handler>getField(scanner, "mHandler").hasMessages(202));

    // A second instance of the same screen checks the cancel path apart from the one already
    // finished.
    Activity cancelled = Robolectric.buildActivity(screen, started.intent).setup().get();
    cancelled.findViewById(R.id.bt_cancel).performClick();
    // OcrNative rejects with this cancel code as text, as the result test below expects.
    assertEquals(998, shadowOf(cancelled).getResultCode());
    assertTrue(cancelled.isFinishing());
  }

  @Test
  public void cardResultsResolveAsJsonAndOtherCodesReject() throws Exception {
    // Each result is delivered right after its scan, so it settles that scan's promise.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    TestPromise cancelled = new TestPromise();
    ocr.scan("2", "/x/card.jpg", cancelled);
    // Result code 998 rejects with the code as its text.
    ctx.onActivityResult(activity, 111, 998, null);
    assertEquals("998", cancelled.rejected);

    TestPromise bank = new TestPromise();
    ocr.scan("2", "/x/card.jpg", bank);
    BankCardInfo card = new BankCardInfo();
    card.setNum("6222020200112233");
    card.setCardType("借记卡");
    card.setCardName("牡丹卡");
    card.setBankName("工商银行");
    card.setNameCode("01020000");
    card.setImgPath("/x/card.jpg");
    // Code 200 with a bankcardinfo extra resolves a JSON string of the card's fields in this
    // order, with imgPath given as path.
    ctx.onActivityResult(activity, 111, 200, new Intent().putExtra("bankcardinfo", card));
    assertEquals("{\"num\": \"6222020200112233\", \"cardType\": \"借记卡\", \"cardName\": \"牡丹卡\", "
        + "\"bankName\": \"工商银行\", \"nameCode\": \"01020000\", \"path\": \"/x/card.jpg\"}", bank.resolved);

    TestPromise id = new TestPromise();
    ocr.scan("1", "/x/id.jpg", id);
    // The identity engine's bytes are GBK text with a CR LF and three trailing NUL bytes; the
    // expected JSON has both removed and the text nested as idCard beside the path.
    byte[] engineBytes = "{\"name\": \"张三\",\r\n\"num\": \"110101199001011234\"}\0\0\0".getBytes("GBK");
    ctx.onActivityResult(activity, 110, 200, new Intent().putExtra("idcardinfo", new IdCardInfo(engineBytes, "/x/id.jpg")));
    assertEquals("{\"idCard\": {\"name\": \"张三\",\"num\": \"110101199001011234\"}, \"path\": \"/x/id.jpg\"}", id.resolved);
  }
}
