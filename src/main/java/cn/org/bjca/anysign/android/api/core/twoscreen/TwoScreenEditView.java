/*
 * Builds a vertical layout with a spaced text field above two side-by-side doodle pads, and turns
 * each finished piece of handwriting into an inline image in the text. Pad listeners call
 * handleFirstScreen or handleSecondScreen, which track the active pad in state, crop that pad's
 * bitmap with cropSegment, and post insert and clear messages to a static handler. The handler
 * runs insertFace, which embeds the image as a four-character span carrying an order index, and
 * then clears the pad. getMergedBitmap later sorts those spans by index and tiles their images
 * into rows of options.columns.
 */
package cn.org.bjca.anysign.android.api.core.twoscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.twoscreen.api.SignApiExtras;
import cn.org.bjca.anysign.android.api.core.twoscreen.base.SignatureSource;

import java.lang.ref.WeakReference;

/**
 * 二屏编辑，即文字输入以及下面的两块手写域
 */
public final class TwoScreenEditView extends LinearLayout implements SignatureSource, SignApiExtras {
	private final static int MSG_INSERT_FACE = 1;
	private final static int MSG_CLEAR_FIRST = 2;
	private final static int MSG_CLEAR_SECOND = 3;
	/**
	 * FACE_PADDING widens each crop by four pixels on each side of the stroke bounds.
	 */
	private final static int FACE_PADDING = 4, FACE_SPACING = 8;
	/**
	 * state records which pad holds unfinished writing: STATE_IDLE at start and after a done
	 * capture, STATE_FIRST or STATE_SECOND once that pad is touched.
	 */
	private final static int STATE_IDLE = 0, STATE_FIRST = 1, STATE_SECOND = 2;
	private int state = STATE_IDLE;
	private int lastWidth;
	private int lastHeight;
	private int doodleWidth;
	private int doodleHeight;
	private SpacedEditText editText;
	private String text;
	private Callbacks firstScreen, secondScreen;
	private ViewGroup.LayoutParams layoutParams;
	private SignatureSource.PageConfig options;
	private ConfigManager config;
	private Context context;
	/**
	 * Static, so all instances share it and each construction replaces it; posts go to the handler
	 * of the most recently built view.
	 */
	private static Handler messageHandler;

	private TwoScreenEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwoScreenEditView(Context context, ViewGroup.LayoutParams layoutParams,
	ConfigManager configManager, String commitment, SignatureSource.PageConfig options) throws Throwable {
		super(context);
		this.layoutParams = layoutParams;
		this.context = context;
		config = configManager;
		int columns;
		// Zero, negative or over-99 column counts become 99, and the result is written back into
		// the caller's options object.
		if (options.columns <= 0 || options.columns > 99) {
			columns = 99;
		} else {
			columns = options.columns;
		}

		options.columns = columns;
		this.options = options;
		initViews();
	}

	/**
	 * 截取rect范围，并缩放到配置的高度
	 */
	private Bitmap cropSegment(Bitmap bitmap, Rect rect) {
		// Keeps the full bitmap height and trims only horizontally to the stroke bounds, then
		// scales uniformly so the height equals options.imageHeight.
		if(null == bitmap){
			return null;
		}
		int scaledTop = 0; // vertical offset in the cropped bitmap
		int cropTop = 0; // vertical offset of crop rect
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		Matrix matrix = new Matrix();
		// Example: bounds with left 10 and width 50 give left 6 and cropWidth 58. If the padded
		// box would pass the right edge, the unpadded bounds are used instead.
		int left = Math.max(rect.left - FACE_PADDING, 0);
		int cropWidth = rect.width() + (FACE_PADDING << 1);
		if (left + cropWidth > width) {
			left = rect.left;
			cropWidth = rect.width();
		}
		// No stroke bounds, or an empty crop, yield null.
		if (rect.isEmpty()) {
			return null;
		}
		if (cropWidth == 0) {
			return null;
		}
		bitmap = Bitmap.createBitmap(bitmap, left, cropTop, cropWidth, height);
		// Example: imageHeight 40 on a 200-pixel-high pad gives scale 0.2, so a 58x200 crop
		// becomes about 12x40.
		float scale = ((float) (options.imageHeight)) / height;
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, scaledTop, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private void initViews() throws Throwable {
		Context ctx = context;
		ViewGroup.LayoutParams layoutParams = this.layoutParams;
		setLayoutParams(layoutParams);
		setOrientation(VERTICAL);

		Drawable localDrawable;
		Rect localRect;
		int doodleSize;
		ConfigManager cfg = config;
		localDrawable = cfg.getTwoScreenEditBg();
		localRect = new Rect();
		if ((localDrawable instanceof NinePatchDrawable)) {
			((NinePatchDrawable) localDrawable).getPadding(localRect);
		}
		// The pads get two fifths of the height left after the nine-patch padding and the text
		// field gets three fifths; example: height 500 with 10-pixel top and bottom padding gives
		// 192 for the pads.
		doodleSize = ((layoutParams.height - localRect.top - localRect.bottom) << 1) / 5;

		// 设定涂鸦区域的高度
		// When two such pads don't fit side by side, each takes half the width.
		if (!((float) layoutParams.width / doodleSize >= 2)) {
			// Example: width 300 against doodleSize 192 gives a ratio under 2, so each pad becomes
			// 150 square, while the row holding them stays doodleSize high.
			this.doodleWidth = (this.doodleHeight = layoutParams.width >> 1);
		} else {
			this.doodleWidth = doodleSize;
			this.doodleHeight = doodleSize;
		}
		this.firstScreen = new Callbacks(ctx, cfg, doodleWidth, doodleHeight, false,
				1, true, false);
		this.firstScreen.setBackgroundDrawable(cfg
				.getTwoScreenDoodleFrame());
		this.secondScreen = new Callbacks(ctx, cfg, doodleWidth, doodleHeight, false,
				1, true, false);
		this.secondScreen.setBackgroundDrawable(cfg
				.getTwoScreenDoodleFrame());
		LinearLayout localVerticalLine = new LinearLayout(ctx);
		// A 20-pixel-wide spacer separates the two pads.
		localVerticalLine.setLayoutParams(new LinearLayout.LayoutParams(20,
				ViewGroup.LayoutParams.FILL_PARENT));
		RelativeLayout localRelativeLayout = new RelativeLayout(ctx);
		localRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(layoutParams.width, doodleSize));

		LinearLayout localHorizontalLinearLayout = new LinearLayout(ctx);
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The two doodle pads are centered in their row.
		localLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		localHorizontalLinearLayout.setLayoutParams(localLayoutParams);
		localHorizontalLinearLayout.setOrientation(HORIZONTAL);
		localHorizontalLinearLayout.addView(this.firstScreen);
		localHorizontalLinearLayout.addView(localVerticalLine);
		localHorizontalLinearLayout.addView(this.secondScreen);
		localRelativeLayout.addView(localHorizontalLinearLayout);

		// Done callbacks capture a pad's writing and touch-down callbacks switch the active pad,
		// so both listener kinds drive the same state field.
		this.firstScreen.setOnScreenDoneListener(new FirstScreenListener(this));
		this.secondScreen.setOnScreenDoneListener(new SecondScreenListener(this));

		this.firstScreen.setOnTouchListener(new FirstScreenTouchListener(this));
		this.secondScreen.setOnTouchListener(new SecondScreenTouchListener(this));

		this.editText = new SpacedEditText(ctx);
		SpacedEditText localShiftEditorView = this.editText;
		localShiftEditorView.setBackgroundDrawable(localDrawable);
		localShiftEditorView.setTextSize(localShiftEditorView.getTextSize() + 23.0F);
		localShiftEditorView.setHorizontallyScrolling(false);

		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(layoutParams.width,
				(3 * (layoutParams.height - localRect.top - localRect.bottom)) / 5);
		localShiftEditorView.setLayoutParams(localLayoutParams2);
		localShiftEditorView
				.setCharsPerLine((int) ((localLayoutParams2.width + 8.0F) / (8.0F + localShiftEditorView.getTextSize())));

		// The handler uses the constructing thread's looper, so inserts and clears run there in
		// the order they were sent.
		messageHandler = new WeakHandler(this);

		addView(editText);
		addView(localRelativeLayout);
	}

	/**
	 * Sent before the matching clear message, so the handler inserts the image before the pad is
	 * wiped.
	 */
	private static void postBitmap(Bitmap bitmap) {
		Message localMessage = messageHandler.obtainMessage();
		localMessage.what = MSG_INSERT_FACE;
		localMessage.obj = bitmap;
		messageHandler.sendMessage(localMessage);
	}

	/*
	 * 第一块手写处理
	 */
	synchronized void handleFirstScreen(boolean done) {
		// A done callback while the first pad is active captures it and returns to idle; any other
		// call makes the first pad active, first flushing the second pad if that one was active. A
		// done callback while idle therefore only sets STATE_FIRST.
		if (this.state == STATE_FIRST && done) {
			Bitmap localBitmap = null;
			Rect localRect = new Rect();
			localBitmap = this.firstScreen.getBitmap();
			this.firstScreen.getStrokeBounds(localRect);
			Bitmap resultBitmap = localBitmap;
			if(null != localBitmap){
				resultBitmap = cropSegment(localBitmap, localRect);
			}

			postBitmap(resultBitmap);
			postClearFirst();
			this.state = STATE_IDLE;
		} else {
			if (this.state == STATE_SECOND) {
				Bitmap localBitmap = null;
				Rect localRect = new Rect();
				// finishStroke runs before getBitmap and getStrokeBounds, so the capture sees the
				// second pad with its stroke ended.
				this.secondScreen.finishStroke();
				localBitmap = this.secondScreen.getBitmap();
				this.secondScreen.getStrokeBounds(localRect);
				Bitmap resultBitmap = localBitmap;
				if(null != localBitmap){
					resultBitmap = cropSegment(localBitmap, localRect);
				}
				postBitmap(resultBitmap);
				postClearSecond();
			}
			this.state = STATE_FIRST;
		}
	}

	private void insertFace(Bitmap bitmap) {
		SpacedEditText localShiftEditorView = this.editText;
		FaceSpan localFaceSpan = new FaceSpan(this.context, bitmap);
		SpannableString localSpannableString = new SpannableString("face");
		int rawCursor = localShiftEditorView.getRawCursor();
		int cursor = localShiftEditorView.getSelectionStart();
		Editable localEditable = localShiftEditorView.getEditableText();
		// A cursor inside the text inserts the face at the raw cursor; a cursor at the end, or a
		// negative one, appends it instead.
		if (cursor >= 0 && cursor < localShiftEditorView.length()) {
			// Each face is four raw characters, so rawCursor / 4 counts the faces before the
			// cursor; example: rawCursor 8 gives index 2, and spans at array positions 2 onward
			// have their index raised by one to make room.
			localFaceSpan.index = (rawCursor / 4);
			FaceSpan[] spans = localEditable.getSpans(0, localEditable.length(), FaceSpan.class);
			for (int m = localFaceSpan.index; m < spans.length; m++) {
				spans[m].index += 1;
			}
			// Text typed at either edge does not join the span.
			localSpannableString.setSpan(localFaceSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			localShiftEditorView.insertText(rawCursor, localSpannableString);
			return;
		}
		localFaceSpan.index = (rawCursor / 4);
		localSpannableString.setSpan(localFaceSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		localShiftEditorView.appendText(localSpannableString);
	}

	private void clearFirstScreen() {
		// 第一屏为第一块手写
		if (null != this.firstScreen) {
			firstScreen.clearSignature();
		}
	}

	private void clearSecondScreen() {
		if (null != this.secondScreen) {
			secondScreen.clearSignature();
		}
	}

	/**
	 * 第二块手写处理
	 */
	synchronized void handleSecondScreen(boolean done) {
		// Mirrors handleFirstScreen with the pads swapped: done while the second pad is active
		// captures it and idles, and any other call activates the second pad after flushing the
		// first.
		if (this.state == STATE_SECOND && done) {
			Bitmap localBitmap = null;
			Rect localRect = new Rect();
			localBitmap = this.secondScreen.getBitmap();
			this.secondScreen.getStrokeBounds(localRect);
			Bitmap resultBitmap = localBitmap;
			if(null != localBitmap){
				resultBitmap = cropSegment(localBitmap, localRect);
			}
			postBitmap(resultBitmap);
			postClearSecond();
			this.state = STATE_IDLE;
		} else {
			if (this.state == STATE_FIRST) {
				Bitmap localBitmap = null;
				Rect localRect = new Rect();
				this.firstScreen.finishStroke();
				localBitmap = this.firstScreen.getBitmap();
				this.firstScreen.getStrokeBounds(localRect);
				Bitmap resultBitmap = localBitmap;
				if(null != localBitmap){
					resultBitmap = cropSegment(localBitmap, localRect);
				}
				postBitmap(resultBitmap);
				postClearFirst();
			}
			this.state = STATE_SECOND;
		}
	}

	private static void postClearFirst() {
		Message localMessage = messageHandler.obtainMessage();
		localMessage.what =MSG_CLEAR_FIRST;
		messageHandler.sendMessage(localMessage);
	}

	private static void postClearSecond() {
		Message localMessage = messageHandler.obtainMessage();
		localMessage.what = MSG_CLEAR_SECOND;
		messageHandler.sendMessage(localMessage);
	}

	@Override
	public void adjustViewDip() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public Bitmap getMergedBitmap() {
		// get shift bitmaps first
		Editable localEditable = this.editText.getEditableText();
		// Face order comes from each span's index, not from the array order getSpans returns, so
		// the spans are sorted ascending by index first.
		FaceSpan[] spans = localEditable.getSpans(0, localEditable.length(), FaceSpan.class);
		// sort spans
		for (int s1 = 0; s1 < spans.length; s1++) {
			for (int s2 = s1; s2 < spans.length; s2++) {
				if (spans[s2].index < spans[s1].index) {
					FaceSpan localFaceSpan1 = spans[s1];
					spans[s1] = spans[s2];
					spans[s2] = localFaceSpan1;
				}
			}
		}
		Paint localPaint = new Paint(Paint.DITHER_FLAG);
		// The constructor keeps columns in 1..99, so the modulo below never divides by zero.
		short columnWidth = (short) options.columns;
		int offsetColumn = 0;// 顶端偏移量
		int offsetRow = 0;// 左端偏移量
		int lineHeight = 0;
		Bitmap currentBitmap = null;
		Bitmap bitmapHook = null;
		// Get each of the row's(line's) bitmaps
		for (int i = 0; i < spans.length; i++) {		
			if (null == currentBitmap) {
				currentBitmap = ((BitmapDrawable) spans[i].getDrawable()).getBitmap();
				if (null == currentBitmap) {
					return null;
				}
				lineHeight = currentBitmap.getHeight();// 初始行高为第一个span的图像高度
			} else if (i % columnWidth == 0) {// 只有第columnWidth的整数倍个span，才转换到下一行
				bitmapHook = ((BitmapDrawable) spans[i].getDrawable()).getBitmap();
				// Adds one lineHeight below without widening; lineHeight stays the first span's
				// height, so every row is spaced by it.
				Bitmap localObject = Bitmap.createBitmap(currentBitmap.getWidth(),
						currentBitmap.getHeight() + lineHeight, Bitmap.Config.ARGB_8888);
				Canvas localCanvas = new Canvas();
				localCanvas.setBitmap(localObject);
				localCanvas.drawBitmap(currentBitmap, 0.0F, 0.0F, localPaint);
				localCanvas.drawBitmap(bitmapHook, 0.0F, 0.0F + (float) currentBitmap.getHeight(), localPaint);
				// offsetColumn is the top of the current row, and offsetRow is the x where the
				// next face in that row goes.
				offsetColumn += lineHeight;
				currentBitmap = localObject.copy(Bitmap.Config.ARGB_8888, true);
				offsetRow = bitmapHook.getWidth();
			} else {
				bitmapHook = ((BitmapDrawable) spans[i].getDrawable()).getBitmap();
				if (0 == offsetColumn) {
					// 初始行，在右边拼接bitmap后，行所有内容的bitmap还是currentBitmap
					Bitmap localObject = Bitmap.createBitmap(currentBitmap.getWidth() + bitmapHook.getWidth(),
							currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas localCanvas = new Canvas();
					localCanvas.setBitmap(localObject);
					localCanvas.drawBitmap(currentBitmap, 0.0F, 0.0F, localPaint);
					localCanvas.drawBitmap(bitmapHook, 0.0F + (float) currentBitmap.getWidth(),
							0.0F + (float) offsetColumn, localPaint);
					offsetRow = bitmapHook.getWidth();
					// 拼接后的内容还是放在bitmap里面，而非bitmapHook中
					currentBitmap = localObject.copy(Bitmap.Config.ARGB_8888, false);
				} else {
					// 非初始行，在之前拼好的bitmap上拼接
					Bitmap localObject = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
					Canvas localCanvas = new Canvas();
					localCanvas.setBitmap(localObject);
					// Later rows draw into a same-size copy, so they never widen the image past
					// the first row's width.
					localCanvas.drawBitmap(bitmapHook, 0.0F + (float) offsetRow, 0.0F + (float) offsetColumn,
							localPaint);
					offsetRow += bitmapHook.getWidth();
					// 拼接后的内容还是放在bitmap里面，而非bitmapHook中
					currentBitmap = localObject.copy(Bitmap.Config.ARGB_8888, false);
				}

			}

		}
		// With no spans, or a first span whose drawable has no bitmap, the result is null.
		return currentBitmap;
	}

	@Override
	public boolean isReady() {
		// Always reports ready; the lifecycle hooks around it do nothing.
		return true;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	/**
	 * Holds the view weakly, so a queued message does not keep a discarded view alive; once the
	 * view is gone, its messages are dropped.
	 */
	final static class WeakHandler extends Handler {
		private WeakReference<TwoScreenEditView> viewRef;

		WeakHandler(TwoScreenEditView twoScreenEditView) {
			this.viewRef = new WeakReference<TwoScreenEditView>(twoScreenEditView);
		}

		@Override
		final public void handleMessage(Message msg) {
			if (null == msg) {
				return;
			}
			switch (msg.what) {
				case MSG_INSERT_FACE:
					TwoScreenEditView twoScreenEditView = viewRef.get();
					if ( null!= twoScreenEditView) {
						twoScreenEditView.insertFace((Bitmap) msg.obj);
					}
					break;
				case MSG_CLEAR_FIRST :
					twoScreenEditView = viewRef.get();
					if (null != twoScreenEditView){
						twoScreenEditView.clearFirstScreen();
					}
					break;
				case MSG_CLEAR_SECOND :
					twoScreenEditView = viewRef.get();
					if (null != twoScreenEditView) {
						twoScreenEditView.clearSecondScreen();
					}
					break;
				default :
					break;
			}
			super.handleMessage(msg);
		}
	}

}
