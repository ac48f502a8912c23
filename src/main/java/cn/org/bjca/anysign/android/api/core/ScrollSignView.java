package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ScrollView;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.twoscreen.FaceSpan;

import java.util.ArrayList;

/**
 * The comment's writing grid: a cell for each character of commitment, mass_words_in_single_line
 * cells a row, each mass_word_width by mass_word_height dip, with its character shown faintly and
 * the target cell framed. A stroke goes into the cell it starts in (its points are kept inside
 * that cell) and makes that cell the target; a pause of a second after a stroke finishes the cell
 * and moves the target on to the next one, scrolling it into view. Strokes never scroll the grid.
 */
final class ScrollSignView extends ScrollView {

	static final class SignArea {
		final Rect rect;
		/** Holds ink and no stroke is going on in it. */
		boolean completed;

		SignArea(Rect rect) {
			this.rect = rect;
		}
	}

	final ArrayList<SignArea> signAreas = new ArrayList<SignArea>();
	final DrawingTouchHandler contentView;
	final Rect focusedRect = new Rect();
	/** The target cell's top and left in grid pixels. */
	final int[] scrollAnchor = new int[2];
	final int areaWidth;
	final int rowHeight;
	int targetIndex;
	int currentRow;
	/** The cell of the latest stroke, -1 for none. */
	int currentIndex = -1;
	private final String text;
	private final int columns;
	private final Point downPoint = new Point(-1, -1);
	/**
	 * The one-second pause that follows a stroke.
	 */
	private final DelayedTask pauseTask = new DelayedTask(this, 1000.0f);
	private final Paint gridPaint = new Paint();
	private final Paint targetPaint = new Paint();
	private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Faces saved by an earlier confirm are drawn back into their cells. */
	ScrollSignView(Context context, ConfigManager configManager, CommentObj comment, FaceSpan[] saved) {
		super(context);
		text = comment.commitment;
		columns = comment.mass_words_in_single_line;
		areaWidth = configManager.dipToPixel(comment.mass_word_width);
		rowHeight = configManager.dipToPixel(comment.mass_word_height);
		for (int i = 0; i < text.length(); i++) {
			// Cell i sits at column i % columns, row i / columns. For example, with 4 columns,
			// cell 5 is at column 1, row 1.
			int left = i % columns * areaWidth, top = i / columns * rowHeight;
			signAreas.add(new SignArea(new Rect(left, top, left + areaWidth, top + rowHeight)));
		}
		// The row count rounds up. For example, 10 characters in 4 columns need 3 rows. columns
		// must be above 0.
		int rows = (text.length() + columns - 1) / columns;
		// The bitmap spans whole rows, so the last row may have blank space past its final cell.
		contentView = new DrawingTouchHandler(this, context, configManager, columns * areaWidth, rows * rowHeight, 0, 0, false, comment.antialias);
		contentView.setPenColor(comment.penColor);
		contentView.setOnTouchListener(new FocusRectListener(this));
		setOnTouchListener(new NoOpTouchListener(this));
		addView(contentView);
		setWillNotDraw(false);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(Color.LTGRAY);
		targetPaint.setStyle(Paint.Style.STROKE);
		targetPaint.setStrokeWidth(2);
		targetPaint.setColor(Color.BLUE);
		hintPaint.setColor(0x40000000);
		hintPaint.setTextAlign(Paint.Align.CENTER);
		hintPaint.setTextSize(Math.min(areaWidth, rowHeight) * 0.8f);
		if (saved != null) {
			Canvas canvas = new Canvas(contentView.getBitmap());
			for (FaceSpan face : saved) {
				// Each saved face is scaled into its cell; face.index must be below the number of
				// cells.
				canvas.drawBitmap(((BitmapDrawable) face.getDrawable()).getBitmap(), null, signAreas.get(face.index).rect, null);
				signAreas.get(face.index).completed = true;
				// After the loop, the target is the cell after the last face in the array.
				setTarget(face.index + 1);
			}
		}
		// Posted so that the scroll runs once the view has been laid out.
		post(new ScrollToRunnable(this, currentRow));
	}

	private void setTarget(int index) {
		targetIndex = index;
		currentRow = index / columns;
		scrollAnchor[0] = currentRow * rowHeight;
		scrollAnchor[1] = index % columns * areaWidth;
		invalidate();
	}

	/** The cell the latest stroke started in, -1 when it started outside the cells. */
	int findCurrentIndex() {
		// A negative position, or one past the grid's width, gives -1. A y below the last row is
		// caught by the size check.
		if (downPoint.x < 0 || downPoint.y < 0 || downPoint.x >= columns * areaWidth) {
			return -1;
		}
		// For example, with 4 columns, 80 px cells and 100 px rows, a stroke starting at (170,
		// 250) lands in cell 2 * 4 + 2 = 10.
		int index = downPoint.y / rowHeight * columns + downPoint.x / areaWidth;
		return index < signAreas.size() ? index : -1;
	}

	/** A stroke begins: the pause ends, and the grid keeps still while it is written. */
	void handleMotionEvent(MotionEvent motionEvent) {
		if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Stops this ScrollView and its parents from taking the rest of the gesture, so a
			// stroke never scrolls.
			requestDisallowInterceptTouchEvent(true);
			// A new stroke cancels a pending advance of the target.
			pauseTask.finish();
			downPoint.set((int) motionEvent.getX(), (int) motionEvent.getY());
		}
	}

	/** Keeps the point inside the stroke's cell. */
	void handlePoint(Point point) {
		int index = findCurrentIndex();
		if (index >= 0) {
			Rect rect = signAreas.get(index).rect;
			// The right and bottom edges lie outside a Rect, so points are held at right - 1 and
			// bottom - 1.
			point.x = Math.max(rect.left, Math.min(point.x, rect.right - 1));
			point.y = Math.max(rect.top, Math.min(point.y, rect.bottom - 1));
		}
	}

	/** The cell being written becomes the target. */
	static void targetWrittenCell(ScrollSignView view, Point point) {
		int index = view.findCurrentIndex();
		if (index >= 0 && index != view.targetIndex) {
			view.setTarget(index);
		}
	}

	/** A stroke has ended: the pause starts. */
	static void startPause(ScrollSignView view, float[] path) {
		view.pauseTask.start();
	}

	/** The pause has lasted: the stroke's cell is finished and the next one becomes the target. */
	static void advanceTarget(ScrollSignView view) {
		int index = view.currentIndex;
		// The target advances only when the stroke's cell holds finished ink.
		if (index < 0 || !view.signAreas.get(index).completed) {
			return;
		}
		view.setTarget(index + 1);
		// Past the last cell, targetIndex equals the cell count; no cell is framed and nothing
		// scrolls.
		if (view.targetIndex < view.signAreas.size()) {
			// A smooth scroll is used when the target has moved to a new row; otherwise it scrolls
			// only if needed.
			view.post(view.currentRow != index / view.columns ? new SmoothScrollToRunnable(view, view.currentRow) : new ConditionalScrollTask(view));
		}
	}

	/** Whether the cell is not wholly in the visible part. */
	boolean needsScroll(int index) {
		if (index < 0 || index >= signAreas.size()) {
			return false;
		}
		Rect rect = signAreas.get(index).rect;
		// A cell that is only partly visible also counts as needing a scroll.
		return rect.top < getScrollY() || rect.bottom > getScrollY() + getHeight();
	}

	boolean isEditingRow(int row) {
		// Returns false once the target has gone past the last cell.
		return targetIndex < signAreas.size() && targetIndex / columns == row;
	}

	/**
	 * Scrolls the cell at (x, y) to the middle; as the scroll tasks give it, y is the cell's centre
	 * less the view's height.
	 */
	static void smoothScrollToCenter(ScrollSignView view, int x, int y) {
		// For example, with a cell centre of 500 and a view height of 400, y is 100 and the scroll
		// goes to 300, which puts the centre in the middle.
		view.smoothScrollTo(x - (view.getWidth() >> 1), y + (view.getHeight() >> 1));
	}

	/** Puts the cursor (the framed target) on the cell at (x, y), y given as for smoothScrollToCenter. */
	void showInputCursor(int x, int y) {
		// y plus the height gives back the cell's centre. For example, a centre of 250 with 100 px
		// rows is row 2.
		int index = (y + getHeight()) / rowHeight * columns + x / areaWidth;
		if (index < signAreas.size()) {
			setTarget(index);
		}
	}

	void clear() {
		// Cancelling the pause keeps a pending advance from moving the target after the clear.
		pauseTask.finish();
		contentView.clear();
		for (SignArea area : signAreas) {
			area.completed = false;
		}
		currentIndex = -1;
		setTarget(0);
		post(new ScrollToRowTask(this, 0));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posted so that the target is recentred using the new size.
		post(new ScrollToCenterTask(this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics metrics = hintPaint.getFontMetrics();
		for (int i = 0; i < signAreas.size(); i++) {
			Rect rect = signAreas.get(i).rect;
			canvas.drawRect(rect, i == targetIndex ? targetPaint : gridPaint);
			// Character i is drawn in cell i. Ascent is negative, so subtracting half of ascent
			// plus descent centres the glyph vertically.
			canvas.drawText(text, i, i + 1, rect.exactCenterX(), rect.exactCenterY() - (metrics.ascent + metrics.descent) / 2, hintPaint);
		}
	}

	/**
	 * The cells up to the last finished one, laid out as in the grid, without the grid and the
	 * hints; null when none is finished.
	 */
	Bitmap getMergedBitmap() {
		int count = 0;
		for (int i = 0; i < signAreas.size(); i++) {
			if (signAreas.get(i).completed) {
				// count is one past the last finished cell; unfinished cells before it are copied
				// too.
				count = i + 1;
			}
		}
		if (count == 0) {
			return null;
		}
		// For example, with count 6, 4 columns and 80 by 100 px cells, the bitmap is 320 by 200.
		Bitmap merged = Bitmap.createBitmap(Math.min(count, columns) * areaWidth, ((count - 1) / columns + 1) * rowHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(merged);
		for (int i = 0; i < count; i++) {
			// Using the same rect as source and destination keeps each cell where it sits in the
			// grid.
			canvas.drawBitmap(contentView.getBitmap(), signAreas.get(i).rect, signAreas.get(i).rect, null);
		}
		return merged;
	}

	/** A face for each finished cell, its index the cell's. */
	FaceSpan[] getSignData() {
		ArrayList<FaceSpan> faces = new ArrayList<FaceSpan>();
		for (int i = 0; i < signAreas.size(); i++) {
			Rect rect = signAreas.get(i).rect;
			if (signAreas.get(i).completed) {
				// Each face copies the pixels of its own cell.
				FaceSpan face = new FaceSpan(getContext(), Bitmap.createBitmap(contentView.getBitmap(), rect.left, rect.top, rect.width(), rect.height()));
				face.index = i;
				faces.add(face);
			}
		}
		return faces.toArray(new FaceSpan[0]);
	}
}
