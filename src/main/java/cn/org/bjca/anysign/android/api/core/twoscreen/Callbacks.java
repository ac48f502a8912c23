package cn.org.bjca.anysign.android.api.core.twoscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

/**
 * The handwriting pad: touch strokes are drawn into bitmap through canvas, and the pad keeps the
 * ink bounds, the stroke count and the point track, one stroke per line of "x,y,t" points joined
 * by ";" (view pixels, milliseconds since the first touch). 1.5 s after the last stroke the
 * RedrawTask smooths the ink (when enabled) and tells the callback.
 */
public final class Callbacks extends View {

	/** Told when the writer has paused on this pad. */
	public interface DoodleScreenListener {
		void onScreenDone();
	}

	public interface Listener {
	}

	private static final int PEN_WIDTH_DIP = 3;

	/**
	 * The pad's ink, drawn in view pixels. It belongs to this pad, and release recycles it, so the
	 * pad is neither drawn nor read after that.
	 */
	Bitmap bitmap;
	Canvas canvas;
	final boolean smoothEnabled;
	final Rect dirtyRect = new Rect();
	/**
	 * The ink's extent, kept alongside inkBounds; the first point after a clear resets both.
	 */
	float left, top, right, bottom;
	float previousX, previousY;
	float targetX, targetY;
	final Path overlay = new Path();
	Callback callback;
	float scrollStep;
	Bitmap scrollBitmap;
	volatile boolean running;

	public boolean hasSignature;
	private final Paint paint = new Paint();
	private final RectF inkBounds = new RectF();
	private final StringBuilder track = new StringBuilder();
	/**
	 * A value below zero means no touch since the last clear; every time in the track counts from
	 * this first touch.
	 */
	private long firstTime = -1;
	private int strokeCount;
	private final RedrawTask redrawTask;

	/**
	 * The last flag is passed false by every caller and is not used.
	 */
	public Callbacks(Context context, ConfigManager configManager, int width, int height, boolean smoothEnabled, int strokeWidth, boolean antialias, boolean unused) {
		super(context);
		this.smoothEnabled = smoothEnabled;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		paint.setAntiAlias(antialias);
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// The pen is 3 dip per unit of strokeWidth, so a strokeWidth of 2 gives a 6 dip line.
		paint.setStrokeWidth(configManager.dipToPixel(PEN_WIDTH_DIP * strokeWidth));
		redrawTask = new RedrawTask(this, strokeWidth);
	}

	public void setPenColor(int color) {
		paint.setColor(color);
	}

	public void setOnScreenDoneListener(final DoodleScreenListener listener) {
		callback = new Callback() {
			@Override
			public void onComplete() {
				listener.onScreenDone();
			}
		};
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas viewCanvas) {
		viewCanvas.drawBitmap(bitmap, 0, 0, null);
	}

	/**
	 * Each move draws a quadratic segment from the last segment's end (target) through the last
	 * touch point (previous) to the midpoint of the new one; the release draws the rest.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new stroke cancels the pending redraw, so the pause is measured from the
				// latest release.
				removeCallbacks(redrawTask);
				if (firstTime < 0) {
					firstTime = event.getEventTime();
				}
				previousX = targetX = x;
				previousY = targetY = y;
				overlay.reset();
				overlay.moveTo(x, y);
				// A zero-length segment, so with the round cap a plain tap still leaves a dot.
				overlay.lineTo(x, y);
				hasSignature = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// Each curve ends halfway to the new point, where the next curve starts, so the
				// joins stay smooth. For example, a previous point of (10,10) and a new one of
				// (20,30) give (15,20).
				float midX = (previousX + x) / 2, midY = (previousY + y) / 2;
				overlay.reset();
				overlay.moveTo(targetX, targetY);
				overlay.quadTo(previousX, previousY, midX, midY);
				targetX = midX;
				targetY = midY;
				previousX = x;
				previousY = y;
				break;
			case MotionEvent.ACTION_UP:
				overlay.reset();
				overlay.moveTo(targetX, targetY);
				overlay.lineTo(x, y);
				targetX = previousX = x;
				targetY = previousY = y;
				// Only a stroke that ends in a release is counted.
				strokeCount++;
				redrawTask.schedule(this);
				break;
			default:
				// Cancel and extra pointers draw and record nothing.
				return true;
		}
		// The canvas gets only the newest piece, because overlay is reset before each one.
		canvas.drawPath(overlay, paint);
		addPoint(x, y, event.getEventTime(), event.getActionMasked() == MotionEvent.ACTION_DOWN);
		invalidate();
		return true;
	}

	private void addPoint(float x, float y, long time, boolean strokeStart) {
		// The first point after a clear starts the bounds at that point; a union with the empty
		// RectF would pull (0,0) into them.
		if (track.length() == 0) {
			inkBounds.set(x, y, x, y);
			left = right = x;
			top = bottom = y;
		} else {
			// A new line separates strokes and ";" separates points within a stroke.
			track.append(strokeStart ? "\n" : ";");
			inkBounds.union(x, y);
		}
		left = Math.min(left, x);
		top = Math.min(top, y);
		right = Math.max(right, x);
		bottom = Math.max(bottom, y);
		// For example, (12.6, 40.2) at 250 ms after the first touch is written as "13,40,250".
		track.append(Math.round(x)).append(',').append(Math.round(y)).append(',').append(time - firstTime);
	}

	/**
	 * Stops the pending redraw, so a pad left for the other one does not report itself done.
	 */
	public void finishStroke() {
		removeCallbacks(redrawTask);
	}

	public void clearSignature() {
		removeCallbacks(redrawTask);
		bitmap.eraseColor(0);
		overlay.reset();
		track.setLength(0);
		// With this reset, the next signature's times start again from 0.
		firstTime = -1;
		strokeCount = 0;
		hasSignature = false;
		invalidate();
	}

	/** The window's handler is still reachable here, so a pending redraw can't run on a released pad. */
	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(redrawTask);
		super.onDetachedFromWindow();
	}

	public void release() {
		removeCallbacks(redrawTask);
		bitmap.recycle();
	}

	/** A copy of the pad, or null when nothing is drawn. */
	public Bitmap getBitmap() {
		// A copy, so strokes drawn later don't change what the caller holds.
		return hasSignature ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
	}

	/** The ink's bounds, widened by the pen and kept inside the pad. */
	public void getStrokeBounds(Rect out) {
		inkBounds.roundOut(out);
		// The bounds are widened by a whole pen width on each side, rounded up. For example, a 6
		// px pen turns (10,10,50,40) into (4,4,56,46).
		int pen = (int) Math.ceil(paint.getStrokeWidth());
		out.inset(-pen, -pen);
		// If the widened bounds miss the pad altogether, the result is left empty.
		if (!out.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
			out.setEmpty();
		}
	}

	/**
	 * The given area of the pad as a new bitmap; null means the ink's bounds, or the whole pad
	 * when nothing is drawn.
	 */
	public Bitmap getSignatureBitmap(Rect area) {
		if (area == null) {
			area = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			if (hasSignature) {
				getStrokeBounds(area);
			}
		}
		// The area has to lie inside the pad with a width and height above zero, as
		// Bitmap.createBitmap requires.
		return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
	}

	public String getTrackString() {
		return track.toString();
	}

	public int getTrackDetails() {
		// The number of finished strokes since the last clear.
		return strokeCount;
	}
}
