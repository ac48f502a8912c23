/*
 * Tests the comment dialog under Robolectric with native graphics, driving touches and the main
 * looper clock by hand. It covers the scrollable grid's cell layout, target moves after pauses,
 * scrolling and merged bitmap, the OK, Clear and Cancel buttons, two-screen pads turning strokes
 * into faces, and the SpacedEditText cursor after refills.
 */
package cn.org.bjca.anysign.android.api.core;

import static com.talrolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.twoscreen.Callbacks;
import cn.org.bjca.anysign.android.api.core.twoscreen.FaceSpan;
import cn.org.bjca.anysign.android.api.core.twoscreen.SpacedEditText;
import cn.org.bjca.anysign.android.api.core.twoscreen.TwoScreenEditView;
import cn.org.bjca.anysign.android.api.core.twoscreen.base.SignatureSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The comment dialog's grid rules, its buttons, and the two-screen input. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentDialogTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final List<String> calls = new ArrayList<>();
  private Bitmap confirmed;
  private CommentDialog dialog;

  /** Twelve characters, four cells a row, each 30 x 150. */
  private List<View> show(CommentInputType type) throws Throwable {
    CommentObj comment = new CommentObj(1, null, null);
    comment.commitment = "一二三四五六七八九十甲乙";
    comment.mass_words_in_single_line = 4;
    comment.mass_word_width = 30;
    comment.mass_word_height = 150;
    comment.mass_dlg_type = type;
    dialog = new CommentDialog(type, activity, comment, ConfigManager.getInstance(activity), null, 60, 30);
    dialog.show();
    // The listener is set after show, and onConfirm captures the signature bitmap at the moment it
    // is called.
    dialog.setOnConfirmListener(new OnConfirmListener() {
      public void onConfirm() { calls.add("confirm"); confirmed = dialog.getSignatureBitmap(); }
      public void onCancel() { calls.add("cancel"); }
      public void onDismiss() { calls.add("dismiss"); }
    });
    // Runs what show posted to the main looper without moving its clock forward.
    idle(0);
    // parts keeps this order: the input view, then any Callbacks pads, then the image buttons in
    // layout order. The tests index into it, so with the grid, parts 1 to 3 are OK, Clear and
    // Cancel; with two screens, parts 1 and 2 are the pads and part 3 is OK.
    List<View> all = views(ShadowDialog.getLatestDialog().getWindow().getDecorView()), parts = new ArrayList<>();
    for (View v : all) if (v instanceof ScrollSignView || v instanceof TwoScreenEditView) parts.add(v);
    for (View v : all) if (v instanceof Callbacks) parts.add(v);
    for (View v : all) if (v instanceof ImageButton) parts.add(v);
    return parts;
  }

  private static void idle(int millis) {
    // Moves the paused main looper's clock forward and runs the tasks that fall due, which is how
    // the pause timers fire.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** A stroke from (x, y) to (x + dx, y + 60). */
  private static void stroke(View v, float x, float y, float dx) {
    touch(v, MotionEvent.ACTION_DOWN, x, y);
    // Four moves of dx / 4 across and 15 down each, so the ink runs from (x, y) to (x + dx, y +
    // 60).
    for (int i = 1; i <= 4; i++) touch(v, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + 15 * i);
    touch(v, MotionEvent.ACTION_UP, x + dx, y + 60);
  }

  /**
   * True when any pixel in r, with right and bottom exclusive, is not fully transparent.
   */
  private static boolean inked(Bitmap b, Rect r) {
    for (int y = r.top; y < r.bottom; y++) {
      for (int x = r.left; x < r.right; x++) if (Color.alpha(b.getPixel(x, y)) > 0) return true;
    }
    return false;
  }

  @Test
  public void gridCellOrderMovingOnScrollingAndMergedSize() throws Throwable {
    ScrollSignView grid = (ScrollSignView) show(CommentInputType.Scrollable).get(0);
    View cells = grid.contentView;
    assertEquals(12, grid.signAreas.size());
    // Cell 5 is row 5 / 4 = 1, column 5 % 4 = 1, so it spans x 30 to 60 and y 150 to 300.
    assertEquals(new Rect(30, 150, 60, 300), grid.signAreas.get(5).rect);
    // Three rows of 150 make 450, so a shorter view has to scroll to reach the last row.
    assertTrue(grid.getHeight() < 450);

    // A stroke makes its cell the target; it runs on into cell 2 but its ink stays in cell 1.
    stroke(cells, 40, 20, 40);
    // The stroke's x goes from 40 to 80, so it starts in cell 1 (30 to 60) and crosses x = 60.
    assertEquals(1, grid.targetIndex);
    assertFalse(inked(grid.contentView.getBitmap(), new Rect(63, 0, 90, 150)));
    // The pause counts from the last stroke: a second stroke within it keeps the cell.
    idle(600);
    stroke(cells, 50, 60, 0);
    idle(600);
    assertEquals(1, grid.targetIndex);
    idle(400);
    // The move comes between 600 and 1000 ms after the second stroke.
    assertEquals(2, grid.targetIndex);
    // Ink in row 0 up to cell 1 gives a merged bitmap of 2 x 30 by one 150 row.
    assertEquals(60, grid.getMergedBitmap().getWidth());
    assertEquals(150, grid.getMergedBitmap().getHeight());

    // Finishing the row's last cell moves on to the next row, which scrolls into view.
    stroke(cells, 100, 170, 10);
    idle(1000);
    assertEquals(8, grid.targetIndex);
    idle(1000);
    grid.computeScroll(); // the frame that Robolectric does not draw
    assertTrue(grid.getScrollY() > 0);
    assertFalse(grid.needsScroll(8));
    Bitmap merged = grid.getMergedBitmap();
    // Four columns by two rows: 4 x 30 by 2 x 150.
    assertEquals(120, merged.getWidth());
    assertEquals(300, merged.getHeight());
    assertTrue(inked(merged, grid.signAreas.get(1).rect));
    assertTrue(inked(merged, grid.signAreas.get(7).rect));
    assertFalse(inked(merged, grid.signAreas.get(0).rect));
    FaceSpan[] faces = dialog.getSignData();
    // Faces come only from inked cells, 1 and 7, and each keeps its cell index.
    assertEquals(2, faces.length);
    assertEquals(7, faces[1].index);
  }

  @Test
  public void okWithNothingStaysClearEmptiesCancelCloses() throws Throwable {
    List<View> parts = show(CommentInputType.Scrollable);
    ScrollSignView grid = (ScrollSignView) parts.get(0);
    // OK with no ink shows a toast and leaves the dialog open.
    press(parts.get(1));
    assertEquals("请输入签名信息", ShadowToast.getTextOfLatestToast());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());

    stroke(grid.contentView, 10, 10, 10);
    idle(1000);
    // The stroke and pause move the target to cell 1; Clear removes the ink and puts the target
    // back at 0.
    press(parts.get(2));
    assertNull(grid.getMergedBitmap());
    assertEquals(0, grid.targetIndex);
    press(parts.get(1));
    assertEquals(2, ShadowToast.shownToastCount());
    // Neither OK press reached the listener.
    assertTrue(calls.isEmpty());

    press(parts.get(3));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    // Cancel closes the dialog and calls onCancel.
    assertTrue(calls.contains("cancel"));
  }

  @Test
  public void twoScreenPadStrokesBecomeFacesAndOkGivesThemMerged() throws Throwable {
    List<View> parts = show(CommentInputType.TwoScreen);
    assertTrue(parts.get(0) instanceof TwoScreenEditView);
    // Each stroke is followed by the 1.5 s pause, so the pad reports itself done and its ink
    // becomes one face, three in all.
    stroke(parts.get(1), 40, 20, 20);
    idle(1500);
    stroke(parts.get(2), 40, 20, 30);
    idle(1500);
    stroke(parts.get(1), 2, 20, 20); // from the pad's left edge
    idle(1500);
    Editable text = ((EditText) ((ViewGroup) parts.get(0)).getChildAt(0)).getEditableText();
    FaceSpan[] faces = text.getSpans(0, text.length(), FaceSpan.class);
    assertEquals(3, faces.length);
    assertNotNull(((BitmapDrawable) faces[2].getDrawable()).getBitmap());

    press(parts.get(3));
    assertEquals("confirm", calls.get(0));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    int width = 0;
    for (FaceSpan f : faces) width += f.getDrawable().getIntrinsicWidth();
    // The merged bitmap lays the faces side by side at the 150 cell height.
    assertEquals(width, confirmed.getWidth());
    assertEquals(150, confirmed.getHeight());

    // In a view narrower than two full pads, each pad takes half its width.
    int pads = 0;
    for (View v : views(new TwoScreenEditView(activity, new FrameLayout.LayoutParams(300, 1000),
        ConfigManager.getInstance(activity), "一二", new SignatureSource.PageConfig()))) {
      if (v instanceof Callbacks) {
        // Callbacks.onMeasure ignores the specs and reports its bitmap size, so the two pads'
        // widths add up to 300, 150 each.
        v.measure(0, 0);
        pads += v.getMeasuredWidth();
      }
    }
    assertEquals(300, pads);
  }

  @Test
  public void twoScreenTextCursorFollowsEachRefill() {
    SpacedEditText edit = new SpacedEditText(activity);
    edit.setCharsPerLine(1); // a face a line
    for (int i = 0; i < 8; i++) edit.appendText("face");
    edit.insertText(0, "face"); // with nothing deleted
    edit.setSelection(39); // after the eighth face
    // The two deletions leave the gaps that the next two inserts refill.
    edit.deleteBackward();
    edit.deleteBackward();
    edit.insertText(edit.getRawCursor(), "face"); // one of the two gaps refilled: just after it
    assertEquals(28, edit.getRawCursor());
    edit.insertText(edit.getRawCursor(), "face"); // the last gap refilled: back at the end
    assertEquals(edit.length(), edit.getSelectionStart());
  }
}
