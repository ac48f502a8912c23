/*
 * Checks that a SignatureObj's customSignature plug-in, rather than a built-in dialog, is what
 * showSignatureDialog displays, and that the plug-in's confirm delivers a SignResult to the
 * listener set on SignatureAPI. The API is first given a channel, original content and one
 * signature object at index 3. A plug-in whose display throws makes showSignatureDialog return
 * ERROR_OUT_OF_MEMORY; the working pad is then swapped in and shown. Touches drawn on the pad's
 * doodle view must come back as a bitmap with visible ink.
 */
package cn.org.bjca.anysign.android.api.core;

import static com.talrolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomSignatureTest {

  /** A caller's plug-in: shows its pad as the activity's content. */
  static class PadInActivity extends AbsSingleInputApi {
    /**
     * Kept so display can put the pad into this activity; the base constructor receives the same
     * activity and config.
     */
    private final Activity activity;

    PadInActivity(Activity activity, Object config) throws Throwable {
      super(activity, config);
      this.activity = activity;
    }

    @Override
    public void display() {
      // getDoodleView is the base class's drawing view; making it the content view is what the
      // test later finds under android.R.id.content.
      activity.setContentView(getDoodleView());
    }
  }

  @Test
  public void customSignatureIsShownAndItsConfirmReachesTheResultListener() throws Throwable {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SignatureAPI api = new SignatureAPI(activity);
    assertEquals(0, api.setChannel("12345"));
    assertEquals(0, api.setOrigialContent(new OriginalContent(12, new byte[] {1, 2, 3}, "task-8")));
    SignatureObj obj = new SignatureObj(3, SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD),
        new Signer("李四", "110101199003071234", Signer.SignerCardType.TYPE_IDENTITY_CARD));
    PadInActivity pad = new PadInActivity(activity, obj);
    obj.customSignature = new PadInActivity(activity, obj) {
      @Override public void display() { throw new IllegalStateException("no window"); }
    };
    assertEquals(0, api.addSignatureObj(obj));
    // A plug-in that fails to show reports the error and leaves the way open for the next try.
    assertEquals(SignatureAPI.ERROR_OUT_OF_MEMORY, api.showSignatureDialog(3));
    // Replacing the field after addSignatureObj takes effect, since the next showSignatureDialog
    // shows this pad, as the assertions below check.
    obj.customSignature = pad;
    // One-element array so the anonymous listener can hand the result back to the assertions
    // below.
    final SignResult[] got = new SignResult[1];
    api.setOnSignatureResultListener(new OnSignatureResultListener() {
      @Override public void onSignResult(SignResult r) { got[0] = r; }
      @Override public void onDismiss(int id, SignatureType t) { }
      @Override public void onCancel(int id, SignatureType t) { }
    });

    assertEquals(0, api.showSignatureDialog(3));
    View view = pad.getDoodleView();
    assertSame(view, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

    // Three points, from (50,50) through (150,90) to (250,60), make one stroke long enough to ink
    // more than 20 pixels.
    touch(view, MotionEvent.ACTION_DOWN, 50, 50);
    touch(view, MotionEvent.ACTION_MOVE, 150, 90);
    touch(view, MotionEvent.ACTION_UP, 250, 60);
    // confirm on the plug-in itself, not a dialog button, is what leads to onSignResult.
    pad.confirm();

    assertEquals(3, got[0].signIndex);
    assertEquals(0, got[0].resultCode);
    Bitmap signature = got[0].signature;
    // Pixels with alpha above 128 count as ink, so faint, mostly transparent pixels are not
    // counted.
    int ink = 0;
    for (int y = 0; y < signature.getHeight(); y++) {
      for (int x = 0; x < signature.getWidth(); x++) {
        if (Color.alpha(signature.getPixel(x, y)) > 128) ink++;
      }
    }
    assertTrue("ink pixels: " + ink, ink > 20);
  }
}
