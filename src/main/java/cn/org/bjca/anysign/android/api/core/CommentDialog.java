/*
 * Builds and runs the comment dialog around one CommentObj. show lays out the input view chosen by
 * type, then the toolbar and the window. onTouch routes toolbar presses to confirm, clear or
 * cancel, and these report to the OnConfirmListener. The getters read whichever input view show
 * built, so they need show to have run first. Each close also dismisses the window, whose dismiss
 * listener adds an onDismiss call.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.twoscreen.FaceSpan;
import cn.org.bjca.anysign.android.api.core.twoscreen.TwoScreenEditView;
import cn.org.bjca.anysign.android.api.core.twoscreen.base.SignatureSource;

/**
 * The comment dialog: a ScrollSignView grid for CommentInputType.Scrollable, or the commitment
 * above a TwoScreenEditView for TwoScreen, over an OK, Clear and Cancel toolbar like SignDialog's.
 * OK with nothing written shows a toast and keeps the dialog; otherwise it tells the listener and
 * closes. It ends only through the toolbar.
 */
public class CommentDialog implements View.OnTouchListener {
	private final CommentInputType type;
	private final Context context;
	private final CommentObj comment;
	private final ConfigManager configManager;
	private final FaceSpan[] savedData;
	private final int buttonWidth;
	private final int buttonHeight;
	/**
	 * Null until show builds them; only one of scrollSignView and twoScreenEditView is ever set.
	 */
	private Dialog dialog;
	private FrameLayout inputFrame;
	private ScrollSignView scrollSignView;
	private TwoScreenEditView twoScreenEditView;
	private ImageButton okButton;
	private ImageButton clearButton;
	private OnConfirmListener confirmListener;
	/**
	 * Set by show before either input view is sized, and reused when clear rebuilds the TwoScreen
	 * editor.
	 */
	private int inputWidth;
	private int inputHeight;

	/** savedData: the faces of an earlier confirm of this comment, or null. */
	public CommentDialog(CommentInputType type, Context context, CommentObj comment, ConfigManager configManager, FaceSpan[] savedData, int buttonWidth, int buttonHeight) {
		this.type = type;
		this.context = context;
		this.comment = comment;
		this.configManager = configManager;
		this.savedData = savedData;
		this.buttonWidth = buttonWidth;
		this.buttonHeight = buttonHeight;
	}

	public void show() throws Throwable {
		configManager.checkNeedReConfig();
		// A fit size of 100 is 100 px at density 2.0 and 150 px at 3.0.
		int toolbarHeight = configManager.getFitPxSize(100);
		int screenWidth = configManager.getScreenWidthPixals();
		// The input may use what is left below the status bar and above the toolbar: on a 1920 px
		// screen with a 72 px bar and a 150 px toolbar, 1698 px.
		int maxHeight = configManager.getScreenHeightPixals() - configManager.getSystemBarHeight() - toolbarHeight;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setBackgroundDrawable(configManager.getSingleBackground());
		inputFrame = new FrameLayout(context);
		root.addView(inputFrame);
		if (type == CommentInputType.TwoScreen) {
			TextView textView = new TextView(context);
			textView.setText(comment.commitment);
			// Index 0 puts the commitment text above the input frame.
			root.addView(textView, 0);
			inputWidth = screenWidth;
			// The editor is screen-wide and square at most, shorter only when the free height is
			// less than the width.
			inputHeight = Math.min(maxHeight, screenWidth);
			twoScreenEditView = newTwoScreenEditView();
			inputFrame.addView(twoScreenEditView);
		} else {
			scrollSignView = new ScrollSignView(context, configManager, comment, savedData);
			int gridHeight = scrollSignView.contentView.getBitmap().getHeight();
			inputWidth = scrollSignView.contentView.getBitmap().getWidth();
			// The grid's own bitmap sets the width. The frame height is capped at maxHeight, so a
			// taller grid scrolls inside ScrollSignView instead of pushing the toolbar off screen.
			inputFrame.addView(scrollSignView, new FrameLayout.LayoutParams(inputWidth, Math.min(gridHeight, maxHeight), Gravity.CENTER_HORIZONTAL));
		}
		// The toolbar is at least three buttons wide and at most the screen. With inputWidth 900
		// and buttons of 200, the dialog is 900 wide. Spacing is then min(fit 50, 150), which is
		// 50 at density 2.
		int dialogWidth = Math.min(screenWidth, Math.max(inputWidth, buttonWidth * 3));
		int spacing = Math.min(configManager.getFitPxSize(50), (dialogWidth - buttonWidth * 3) >> 1);
		LinearLayout toolbar = new LinearLayout(context);
		toolbar.setGravity(Gravity.CENTER);
		toolbar.setMinimumHeight(toolbarHeight);
		// OK and Clear are kept so onTouch can tell them apart; any other touched view is taken as
		// Cancel.
		okButton = addButton(toolbar, configManager.getOK(), 0);
		clearButton = addButton(toolbar, configManager.getClear(), spacing);
		addButton(toolbar, configManager.getCancel(), spacing);
		root.addView(toolbar, new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog = new Dialog(context);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (confirmListener != null) {
					confirmListener.onDismiss();
				}
			}
		});
		// The title must be dropped before the window's decor is built, hence before show and
		// setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// A transparent window leaves only the root's background art visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		dialog.getWindow().setContentView(root);
	}

	/**
	 * Builds a fresh editor from the comment's column count and dip row height, sized inputWidth
	 * by inputHeight.
	 */
	private TwoScreenEditView newTwoScreenEditView() throws Throwable {
		SignatureSource.PageConfig pageConfig = new SignatureSource.PageConfig();
		pageConfig.columns = comment.mass_words_in_single_line;
		pageConfig.imageHeight = configManager.dipToPixel(comment.mass_word_height);
		return new TwoScreenEditView(context, new FrameLayout.LayoutParams(inputWidth, inputHeight), configManager, comment.commitment, pageConfig);
	}

	private ImageButton addButton(LinearLayout toolbar, Drawable art, int leftMargin) {
		ImageButton button = new ImageButton(context);
		button.setBackgroundDrawable(art);
		button.setOnTouchListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		params.leftMargin = leftMargin;
		toolbar.addView(button, params);
		return button;
	}

	/** Pressed art on press; on release the normal art and the button's action. */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		boolean up = motionEvent.getAction() == MotionEvent.ACTION_UP;
		// Moves and other actions are consumed so the buttons act only on press and release.
		// Returning true for DOWN keeps the rest of the gesture coming here.
		if (motionEvent.getAction() != MotionEvent.ACTION_DOWN && !up) {
			return true;
		}
		if (view == okButton) {
			view.setBackgroundDrawable(up ? configManager.getOK() : configManager.getOKP());
			if (up) {
				confirm();
			}
		} else if (view == clearButton) {
			view.setBackgroundDrawable(up ? configManager.getClear() : configManager.getClearP());
			if (up) {
				clear();
			}
		} else {
			view.setBackgroundDrawable(up ? configManager.getCancel() : configManager.getCancelP());
			if (up) {
				// The window closes before onCancel is called.
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onCancel();
				}
			}
		}
		return true;
	}

	private void confirm() {
		// For the Scrollable grid the bitmap stays null until some cell is finished.
		if (getSignatureBitmap() == null) {
			// The toast is centred and nothing is reported to the listener.
			Toast toast = Toast.makeText(context, "请输入签名信息", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		if (confirmListener != null) {
			// onConfirm runs while the dialog is still showing, before dismiss.
			confirmListener.onConfirm();
		}
		dialog.dismiss();
	}

	private void clear() {
		// The grid clears in place: its ink, finished flags and target go back to the first cell.
		if (scrollSignView != null) {
			scrollSignView.clear();
			return;
		}
		try {
			// The editor is replaced, not emptied, so every written face is dropped. If building
			// the new one throws, the frame stays empty while twoScreenEditView still holds the
			// removed editor.
			inputFrame.removeView(twoScreenEditView);
			twoScreenEditView = newTwoScreenEditView();
			inputFrame.addView(twoScreenEditView);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		confirmListener = onConfirmListener;
	}

	/** The written characters as one bitmap, null when nothing is written. */
	public Bitmap getSignatureBitmap() {
		return scrollSignView != null ? scrollSignView.getMergedBitmap() : twoScreenEditView.getMergedBitmap();
	}

	/** The written characters one by one, each face's index its place. */
	public FaceSpan[] getSignData() {
		if (scrollSignView != null) {
			return scrollSignView.getSignData();
		}
		// Reads the FaceSpans from the EditText that must be the editor's first child.
		Editable text = ((EditText) twoScreenEditView.getChildAt(0)).getEditableText();
		return text.getSpans(0, text.length(), FaceSpan.class);
	}

	/** All that was drawn: the whole grid's ink, or the merged faces. */
	public Bitmap getBitmapBuffer() {
		// Unlike getSignatureBitmap, the grid case includes unfinished cells and the hint-free
		// grid at full size.
		return scrollSignView != null ? scrollSignView.contentView.getBitmap() : twoScreenEditView.getMergedBitmap();
	}
}
