/*
 * Shows a modal signature-capture dialog and hands the drawn strokes back to the caller. The
 * constructor copies size, pen and title settings from a SignatureObj or SignatureParams and turns
 * them into pixel geometry through adjustViewDip. display then builds the title, the drawing
 * surface and a three-button toolbar wired to ButtonTouchListener. OK leads to confirm, which
 * encodes the track into the SignatureObj before the drawing view is released. Cancel and confirm
 * both close the dialog, and its DismissListener calls back into dismiss. Methods that read
 * drawingView need display to have run first.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;
import cn.org.bjca.anysign.android.api.core.twoscreen.Callbacks;
import cn.org.bjca.anysign.android.api.core.twoscreen.api.CustomSignature;
import cn.org.bjca.anysign.android.api.core.twoscreen.api.SignApiExtras;

public class SignDialog implements CustomSignature, SignApiExtras {
    /**
     * Value in fit-pixel units that is both the toolbar height and the smallest dialog height
     * allowed by adjustViewDip.
     */
    private static final int MIN_HEIGHT_DIP = 100;
    /**
     * Relative size applied to the title's highlighted span, so those characters show 1.6 times
     * larger.
     */
    private static final float TITLE_SCALE = 1.6f;
    private SignatureParams signatureParams;
    private int dialogTheme;
    private int dialogWidth;
    private int dialogHeight;
    private int toolbarHeight;
    private int buttonSpacing;
    /**
     * Package-visible so ButtonTouchListener can check and clear the drawing; it is null until
     * display runs and again after the dialog closes.
     */
    Callbacks drawingView;
    private Dialog dialog;
    private OnConfirmListener confirmListener;
    private boolean finished;
    private volatile boolean running = false;
    private Context context;
    private int buttonWidth;
    private int buttonHeight;
    private ConfigManager configManager;
    private SignDialogAttribute attribute;
    private SignatureObj signatureObj;
    /**
     * Signature box size in pixels from single_width and single_height; scaleSignature uses it as
     * the base of its target box.
     */
    private float widthPx;
    private float heightPx;

    public SignDialog() {
    }

    public SignDialog(Context context, Object obj, ConfigManager configManager, int btnWidth, int btnHeight) {
        this.context = context;
        buttonWidth = btnWidth;
        buttonHeight = btnHeight;
        this.configManager = configManager;
        configManager.checkNeedReConfig();
        // Must run before the pixel conversions below, since they read the attribute it fills.
        loadAttributes(obj);
        widthPx = configManager.dipToPixel(attribute.single_width);
        heightPx = configManager.dipToPixel(attribute.single_height);
        adjustViewDip();
    }

    private void loadAttributes(Object obj) {
        attribute = new SignDialogAttribute();
        // Any other argument type leaves the new attribute at its defaults.
        if (obj instanceof SignatureObj) {
            SignatureObj signatureObj = (SignatureObj) obj;
            this.signatureObj = signatureObj;
            attribute.antialias = signatureObj.antialias;
            attribute.penColor = signatureObj.penColor;
            attribute.single_dialog_height = signatureObj.single_dialog_height;
            attribute.single_dialog_width = signatureObj.single_dialog_width;
            attribute.single_height = signatureObj.single_height;
            attribute.single_width = signatureObj.single_width;
            attribute.title = signatureObj.title;
            attribute.titleSpanFromOffset = signatureObj.titleSpanFromOffset;
            attribute.titleSpanToOffset = signatureObj.titleSpanToOffset;
        } else if (obj instanceof SignatureParams) {
            // SignatureParams carries no title or antialias setting, so antialias is off and no
            // title is shown; on this path signatureObj stays null and confirm records nothing.
            attribute.antialias = false;
            attribute.penColor = ((SignatureParams) obj).penColor;
            attribute.single_dialog_height = ((SignatureParams) obj).dialogHeight;
            attribute.single_dialog_width = ((SignatureParams) obj).dialogWidth;
            attribute.single_height = ((SignatureParams) obj).height;
            attribute.single_width = ((SignatureParams) obj).width;
            attribute.title = null;
            attribute.titleSpanFromOffset = 0;
            attribute.titleSpanToOffset = 0;
        }
    }

    /**
     * True when from and to form an in-order range inside the title, with to inclusive; for title
     * "abcde", 1 to 3 passes, while 2 to 5 fails because 5 is past the last index.
     */
    private static boolean isTitleSpanValid(SignDialogAttribute attribute) {
        return attribute.titleSpanFromOffset >= 0 && attribute.titleSpanFromOffset <= attribute.titleSpanToOffset && attribute.titleSpanToOffset < attribute.title.length();
    }

    /**
     * The dialog is dismissed before the drawing view is released and nulled, so anything that
     * reads strokes must run before this.
     */
    private void dismissDialog() {
        dialog.dismiss();
        if (drawingView != null) {
            drawingView.release();
            drawingView = null;
        }
    }

    private void releaseDrawing() {
        if (drawingView != null) {
            drawingView.release();
            drawingView = null;
        }
    }

    @Override
    public final void display() throws Throwable {
        ConfigManager configManager = this.configManager;
        SignDialogAttribute signDialogAttribute = this.attribute;
        Context context = this.context;
        int drawWidth = this.dialogWidth;
        // The drawing area is the dialog minus the toolbar height; with dialogHeight 900 and
        // toolbarHeight 300 it is 600 pixels tall.
        int drawHeight = this.dialogHeight - this.toolbarHeight;
        // Frame children are stacked in the order they are added, so the title lies beneath the
        // relative layout and the drawing view added later.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(drawWidth, drawHeight));
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(drawWidth, drawHeight));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundDrawable(configManager.getSingleBackground());
        if (signDialogAttribute.title != null) {
            TextView textView = new TextView(context);
            textView.setPadding(configManager.getFitPxSize(40), configManager.getFitPxSize(20), configManager.getFitPxSize(40), 0);
            textView.setTextScaleX(1.1f);
            textView.setLayoutParams(new ViewGroup.LayoutParams(this.dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#7b515151"));
            SpannableString spannableString = new SpannableString(signDialogAttribute.title);
            if (signDialogAttribute.titleSpanFromOffset >= 0 && signDialogAttribute.titleSpanFromOffset <= signDialogAttribute.titleSpanToOffset && signDialogAttribute.titleSpanToOffset < signDialogAttribute.title.length()) {
                // The span end is exclusive, hence to + 1; from 2 to 4 enlarges characters 2, 3
                // and 4.
                spannableString.setSpan(new RelativeSizeSpan(TITLE_SCALE), signDialogAttribute.titleSpanFromOffset, signDialogAttribute.titleSpanToOffset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
            frameLayout.addView(textView);
        }
        try {
            // The drawing view is created at the drawing-area size, the same width and height that
            // confirm later passes to GenUtil.
            drawingView = new Callbacks(context, configManager, drawWidth, drawHeight, true, 1, signDialogAttribute.antialias, false);
            drawingView.setPenColor(signDialogAttribute.penColor);
            try {
                TableLayout tableLayout = new TableLayout(context);
                tableLayout.setLayoutParams(new TableLayout.LayoutParams(dialogWidth, toolbarHeight));
                tableLayout.setOrientation(LinearLayout.HORIZONTAL);
                tableLayout.setGravity(Gravity.CENTER);
                tableLayout.setBackgroundColor(Color.TRANSPARENT);
                ImageButton okButton = new ImageButton(context);
                ImageButton clearButton = new ImageButton(context);
                ImageButton cancelButton = new ImageButton(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                okButton.setLayoutParams(layoutParams);
                clearButton.setLayoutParams(layoutParams);
                cancelButton.setLayoutParams(layoutParams);
                LinearLayout buttonRow = new LinearLayout(context);
                buttonRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                buttonRow.setGravity(Gravity.CENTER);
                LinearLayout leftGap = new LinearLayout(context);
                LinearLayout rightGap = new LinearLayout(context);
                // Shrink the gaps between the three buttons when they do not fit the dialog width
                if (buttonSpacing + buttonSpacing + (buttonWidth * 3) > drawWidth) {
                    // Example: drawWidth 500, buttonWidth 150 and spacing 50 give 100 + 450 = 550
                    // > 500, so each gap becomes (500 - 450) >> 1 = 25.
                    buttonSpacing = (drawWidth - (buttonWidth * 3)) >> 1;
                }
                LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams(buttonSpacing, ViewGroup.LayoutParams.MATCH_PARENT);
                leftGap.setLayoutParams(gapParams);
                rightGap.setLayoutParams(gapParams);
                buttonRow.addView(okButton);
                buttonRow.addView(leftGap);
                buttonRow.addView(clearButton);
                buttonRow.addView(rightGap);
                buttonRow.addView(cancelButton);
                tableLayout.addView(buttonRow);
                okButton.setBackgroundDrawable(configManager.getOK());
                clearButton.setBackgroundDrawable(configManager.getClear());
                cancelButton.setBackgroundDrawable(configManager.getCancel());
                ButtonTouchListener buttonTouchListener = new ButtonTouchListener(this, okButton, configManager, context, clearButton, cancelButton);
                okButton.setOnTouchListener(buttonTouchListener);
                clearButton.setOnTouchListener(buttonTouchListener);
                cancelButton.setOnTouchListener(buttonTouchListener);
                frameLayout.addView(relativeLayout);
                frameLayout.addView(drawingView);
                linearLayout.addView(frameLayout);
                linearLayout.addView(tableLayout);
                // A nonzero value set through setAnimation is used as the dialog theme; zero keeps
                // the default theme.
                dialog = this.dialogTheme != 0 ? new Dialog(context, dialogTheme) : new Dialog(context);
                Dialog dialog = this.dialog;
                // Routes each dismissal, whether from confirm or cancel, to dismiss, so the
                // listener gets onDismiss.
                dialog.setOnDismissListener(new DismissListener(this));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Neither back nor an outside touch closes the dialog, so it ends through the
                // buttons or through calls to confirm and cancel.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.onWindowAttributesChanged(dialog.getWindow().getAttributes());
                dialog.show();
                dialog.getWindow().setContentView(linearLayout);
            } catch (Throwable th) {
                throw th;
            }
        } catch (Throwable th2) {
            throw th2;
        }
    }

    @Override
    public final void adjustViewDip() {
        // Width is the smaller of the screen width and the configured dialog width. Height is the
        // smaller of the usable screen height and the configured dialog height, then raised to at
        // least the toolbar height. Example: screen height 1920, bar 72, configured 900 and
        // minimum 300 give height 900 and a 600-pixel drawing area. When the minimum wins, the
        // drawing area height is zero.
        ConfigManager configManager = this.configManager;
        int screenWidthPixals = configManager.getScreenWidthPixals();
        int screenHeightPixals = configManager.getScreenHeightPixals();
        int systemBarHeight = configManager.getSystemBarHeight();
        int dialogWidthPx = configManager.dipToPixel(attribute.single_dialog_width);
        int dialogHeightPx = configManager.dipToPixel(attribute.single_dialog_height);
        int width = Math.min(screenWidthPixals, dialogWidthPx);
        int height = screenHeightPixals - systemBarHeight;
        if (dialogHeightPx < height) {
            height = dialogHeightPx;
        }
        int minHeight = configManager.getFitPxSize(MIN_HEIGHT_DIP);
        if (height < minHeight) {
            height = minHeight;
        }
        dialogWidth = width;
        toolbarHeight = minHeight;
        dialogHeight = height;
        // Initial gap between the toolbar buttons; display may shrink it to fit the drawing width.
        buttonSpacing = configManager.getFitPxSize(50);
    }

    @Override
    public final void cancel() {
        // The dialog closes first, then the listener hears onCancel; the dialog's dismiss listener
        // also reports onDismiss.
        dismissDialog();
        if (confirmListener != null) {
            confirmListener.onCancel();
        }
    }

    @Override
    public final void clearDrawing() {
        // Does nothing when no drawing view exists.
        if (drawingView != null) {
            drawingView.clearSignature();
        }
    }

    @Override
    public final void confirm() {
        // Only a dialog built from a SignatureObj records strokes; with SignatureParams the
        // listener is just notified.
        if (signatureObj != null) {
            // A missing Points holder is created from the encoded track, and an existing one is
            // filled in place; in both cases the drawing-area width and height are passed with the
            // track.
            if (signatureObj.Points == null) {
                signatureObj.Points = GenUtil.getEncodedTrackInfo(signatureObj.penColor, drawingView.getTrackString(), drawingView.getTrackDetails(), dialogWidth, dialogHeight - toolbarHeight);
            } else {
                GenUtil.setEncodedTrackInfo(signatureObj.Points, signatureObj.penColor, drawingView.getTrackString(), drawingView.getTrackDetails(), dialogWidth, dialogHeight - toolbarHeight);
            }
            // When recording is enabled, the raw track string is also kept alongside the encoded
            // form.
            if (signatureObj.enableSignatureRecording) {
                signatureObj.pointStrackString = drawingView.getTrackString();
            }
        }
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
        // Runs last because it releases the drawing view that the reads above rely on.
        dismissDialog();
    }

    @Override
    public final void destroy() {
    }

    @Override
    public final void dismiss() {
        // Called from DismissListener after any dialog dismissal.
        if (confirmListener != null) {
            confirmListener.onDismiss();
        }
    }

    @Override
    public final View getDoodleView() {
        return null;
    }

    @Override
    public final Bitmap getOrignalSignature() throws Throwable {
        // Returns the drawing view's bitmap without any scaling.
        return drawingView.getSignatureBitmap(null);
    }

    @Override
    public final boolean isDrawn() {
        // False before display and after the dialog has closed, since the drawing view is gone
        // then.
        if (drawingView != null) {
            return drawingView.hasSignature;
        }
        return false;
    }

    @Override
    public final Bitmap scaleSignature(float scale) throws Throwable {
        try {
            Bitmap b = drawingView.getSignatureBitmap(null);
            float width = b.getWidth();
            float height = b.getHeight();
            Matrix matrix = new Matrix();
            // The target box is the signature size times scale; the bitmap is fitted inside it
            // with its aspect ratio kept and is never enlarged.
            float targetWidth = widthPx * scale;
            float targetHeight = scale * heightPx;
            // A target relatively wider than the bitmap means height limits the fit. Example:
            // bitmap 600 by 300, widthPx 400, heightPx 100 and scale 1 give ratios 4 > 2, so the
            // factor is 100 / 300 and the result is 200 by 100.
            if (targetWidth / targetHeight > width / height) {
                // A bitmap already shorter than the target comes back unscaled.
                if (height < targetHeight) {
                    return b;
                }
                float ratio = targetHeight / height;
                matrix.postScale(ratio, ratio);
            } else {
                if (width < targetWidth) {
                    return b;
                }
                float ratio = targetWidth / width;
                matrix.postScale(ratio, ratio);
            }
            return Bitmap.createBitmap(b, 0, 0, (int) width, (int) height, matrix, true);
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public final void setAnimation(int animation) {
        // Stored as the dialog theme resource, which display uses when it is nonzero.
        dialogTheme = animation;
    }

    @Override
    public final void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        // Receives onConfirm, onCancel and onDismiss; with null, no callbacks are made.
        confirmListener = onConfirmListener;
    }
}
