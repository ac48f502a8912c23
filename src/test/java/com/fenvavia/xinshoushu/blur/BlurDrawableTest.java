/*
 * Lays out a red half and a blue half in an activity. It then checks that BlurDrawable, given the
 * layout's rectangle in window coordinates, draws a blurred copy of what the window shows there.
 * Far from the colour boundary the pixels keep their colour, while at the boundary both red and
 * blue appear. A BlurLayout is then checked to use a BlurDrawable as its background, with its
 * child drawn over it. An empty bounds rectangle must leave the canvas untouched.
 */
package com.fenvavia.xinshoushu.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurDrawableTest {

  @Test
  public void drawsTheBlurredWindowInsideTheBoundsAndNothingWithoutThem() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LinearLayout halves = new LinearLayout(activity);
    for (int color : new int[] {Color.RED, Color.BLUE}) {
      View half = new View(activity);
      half.setBackgroundColor(color);
      halves.addView(half, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }
    activity.setContentView(halves);
    // Idling the main looper runs the layout pass, so the widths and window positions read below
    // are real.
    shadowOf(Looper.getMainLooper()).idle();

    int[] at = new int[2];
    halves.getLocationInWindow(at);
    // Bounds are given in window coordinates: the layout's window position plus its width and
    // height.
    Rect bounds = new Rect(at[0], at[1], at[0] + halves.getWidth(), at[1] + halves.getHeight());
    BlurDrawable blur = new BlurDrawable(activity);
    Bitmap out = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
    blur.updateBounds(bounds);
    blur.draw(new Canvas(out));

    // Away from the red/blue edge the window's pixels come through; at the edge they are mixed.
    int edge = halves.getChildAt(1).getLeft();
    int y = bounds.height() / 2;
    assertEquals(Color.RED, out.getPixel(edge / 2, y));
    assertEquals(Color.BLUE, out.getPixel(edge + (out.getWidth() - edge) / 2, y));
    int mixed = out.getPixel(edge, y);
    assertTrue(Integer.toHexString(mixed), Color.red(mixed) > 0 && Color.blue(mixed) > 0);

    // A BlurLayout over the same area shows the blur as its background and its child on top.
    BlurLayout layout = new BlurLayout(activity);
    View child = new View(activity);
    child.setBackgroundColor(Color.GREEN);
    // The child covers the top-left area of edge/2 by y/2. So (edge/4, y/4) lies inside it, while
    // (edge/2, y) lies outside and must show the blur.
    layout.addView(child, new RelativeLayout.LayoutParams(edge / 2, y / 2));
    ((BlurDrawable) layout.getBackground()).updateBounds(bounds);
    // Measuring and laying out by hand sizes the layout to the bounds without attaching it to the
    // window.
    layout.measure(View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY));
    layout.layout(0, 0, bounds.width(), bounds.height());
    Bitmap laidOut = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
    layout.draw(new Canvas(laidOut));
    assertEquals(Color.GREEN, laidOut.getPixel(edge / 4, y / 4));
    assertEquals(Color.RED, laidOut.getPixel(edge / 2, y));

    Bitmap empty = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
    blur.updateBounds(new Rect());
    blur.draw(new Canvas(empty));
    // Comparing with a fresh transparent bitmap shows that nothing was drawn for an empty
    // rectangle.
    assertTrue(empty.sameAs(Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)));
  }
}
