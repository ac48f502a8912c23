package cn.org.bjca.anysign.android.api.core.twoscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

import java.util.ArrayList;

/**
 * A view that draws touch strokes into its bitmap and reports them through hooks: onMotion for
 * each down or move event, onPoint for every touch point (the default draws the ink up to it),
 * and at the release onPath with the stroke's points (x0, y0, x1, y1, ...) and onMotionEnd.
 */
public class TouchTrackView extends View {
	private static final int PEN_WIDTH_DIP = 3;
	private final Bitmap bitmap;
	private final Canvas canvas;
	private final Paint paint = new Paint();
	/**
	 * The points of the current stroke only; each down clears them.
	 */
	private final ArrayList<Point> stroke = new ArrayList<Point>();

	/**
	 * Only the size and antialias are used; the two ints and the first flag are kept for the
	 * callers' signature.
	 */
	public TouchTrackView(Context context, ConfigManager configManager, int width, int height, int unusedX, int unusedY, boolean unused, boolean antialias) {
		super(context);
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		paint.setAntiAlias(antialias);
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(configManager.dipToPixel(PEN_WIDTH_DIP));
	}

	public void setPenColor(int color) {
		paint.setColor(color);
	}

	/** The ink, drawn at the view's own pixels. */
	public Bitmap getBitmap() {
		// The live bitmap, not a copy: later strokes and clear change it.
		return bitmap;
	}

	public void clear() {
		bitmap.eraseColor(0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas viewCanvas) {
		viewCanvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stroke.clear();
			onMotion(event);
			// On a down, onMotion runs before the first point; on a move it runs after the points.
			onPoint(new Point((int) event.getX(), (int) event.getY()));
			break;
		case MotionEvent.ACTION_MOVE:
			// Historical samples are the points batched between two move events. Feeding them in
			// order keeps a fast stroke from collapsing into straight chords.
			for (int h = 0; h < event.getHistorySize(); h++) {
				onPoint(new Point((int) event.getHistoricalX(h), (int) event.getHistoricalY(h)));
			}
			onPoint(new Point((int) event.getX(), (int) event.getY()));
			onMotion(event);
			break;
		case MotionEvent.ACTION_UP:
		// A cancel ends the stroke the same way a release does.
		case MotionEvent.ACTION_CANCEL:
			// Two floats per point, so 3 points give 6 values.
			float[] path = new float[stroke.size() * 2];
			for (int i = 0; i < stroke.size(); i++) {
				path[i * 2] = stroke.get(i).x;
				path[i * 2 + 1] = stroke.get(i).y;
			}
			onPath(path);
			onMotionEnd(event);
			break;
		}
		return true;
	}

	/** Draws the stroke on to this point. */
	public void onPoint(Point point) {
		// The first point draws a zero-length line to itself, which leaves a dot with the round
		// cap.
		Point last = stroke.isEmpty() ? point : stroke.get(stroke.size() - 1);
		canvas.drawLine(last.x, last.y, point.x, point.y, paint);
		stroke.add(point);
		invalidate();
	}

	/**
	 * The hooks below do nothing here; subclasses override them.
	 */
	public void onMotion(MotionEvent motionEvent) {
	}

	public void onPath(float[] path) {
	}

	public void onMotionEnd(MotionEvent motionEvent) {
	}
}
