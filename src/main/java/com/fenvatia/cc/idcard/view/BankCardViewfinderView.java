package com.fenvatia.cc.idcard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the card-shaped view finder and the scan line over the camera preview. The finder lives in
 * the coordinates of the preview display (w x h, centred in this view) and is centred in it.
 */
public class BankCardViewfinderView extends View {

	private final Paint paint = new Paint();
	private Rect finder;
	private int frameWidth;
	private int frameHeight;
	private int lineOffset;

	public BankCardViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	/** Sizes the finder for a w x h preview display: 80% of it, in a bank card's 85.6 x 54 shape. */
	public void initFinder(int w, int h, Handler handler) {
		frameWidth = w;
		frameHeight = h;
		// The finder is 80% of the width in the 86:54 card shape, capped at 80% of the height. For
		// example, 1080x607 gives fw 864 and fh 542. That exceeds 485, so fh becomes 485 and fw
		// 772, and the finder is (154,61,926,546).
		int fw = w * 8 / 10;
		int fh = fw * 54 / 86;
		if (fh > h * 8 / 10) {
			fh = h * 8 / 10;
			fw = fh * 86 / 54;
		}
		finder = new Rect((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
		invalidate();
	}

	public Rect getFinder() {
		return finder;
	}

	/** Puts the scan line s pixels below the finder's top (0 puts it back at the top). */
	public void setLineRect(int s) {
		lineOffset = s;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn before initFinder.
		if (finder == null) return;
		// The view may be larger than the preview display, so the drawing is shifted to the
		// display's centred position.
		canvas.translate((getWidth() - frameWidth) / 2f, (getHeight() - frameHeight) / 2f);
		paint.setColor(Color.GREEN);
		canvas.drawRect(finder, paint);
		// The scan line is held between the finder's top and bottom edges.
		int y = finder.top + Math.min(Math.max(lineOffset, 0), finder.height());
		paint.setColor(Color.RED);
		canvas.drawLine(finder.left, y, finder.right, y, paint);
	}
}
