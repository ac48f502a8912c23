package cn.org.bjca.anysign.android.api.core;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.graphics.*;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpRenderTest {
  static void touch(View v, int a, float x, float y) { long n = SystemClock.uptimeMillis(); MotionEvent e = MotionEvent.obtain(n, n, a, x, y, 0); v.dispatchTouchEvent(e); }
  void render(CommentInputType t, String f) throws Throwable {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    CommentObj c = new CommentObj(1, null, null);
    c.commitment = "本人已阅读"; c.mass_words_in_single_line = 4; c.mass_word_width = 30; c.mass_word_height = 50;
    CommentDialog d = new CommentDialog(t, activity, c, ConfigManager.getInstance(activity), null, 73, 18);
    d.show();
    shadowOf(Looper.getMainLooper()).idle();
    View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    if (t == CommentInputType.Scrollable) {
      ScrollSignView g = null;
      java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>(); q.add(decor);
      while (!q.isEmpty()) { View v = q.poll(); if (v instanceof ScrollSignView) g = (ScrollSignView) v; if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) q.add(((ViewGroup) v).getChildAt(i)); }
      for (int i = 0; i < 2; i++) { touch(g, 0, i*30+8, 10); touch(g, 2, i*30+15, 25); touch(g, 2, i*30+22, 40); touch(g, 1, i*30+22, 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); }
    }
    Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
    b.eraseColor(Color.DKGRAY);
    decor.draw(new Canvas(b));
    try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
  }
  @Test public void r() throws Throwable { render(CommentInputType.Scrollable, "/tmp/c-scroll.png"); render(CommentInputType.TwoScreen, "/tmp/c-two.png"); }
}
