/*
 * Handles touches on the signing dialog's OK, clear and cancel buttons. Each button shows its
 * pressed drawable from ConfigManager on press and its normal drawable on release, then acts on
 * the owning SignDialog. Releasing OK confirms only when the drawing view holds a signature,
 * releasing clear wipes the drawing, and releasing cancel closes the dialog.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

final class ButtonTouchListener implements View.OnTouchListener {
    private SignDialog owner;
    private final ImageButton okButton;
    private final ConfigManager config;
    private final Context context;
    private final ImageButton clearButton;
    private final ImageButton cancelButton;

    ButtonTouchListener(SignDialog owner, ImageButton okButton, ConfigManager configManager, Context context, ImageButton clearButton, ImageButton cancelButton) {
        this.owner = owner;
        this.okButton = okButton;
        config = configManager;
        this.context = context;
        this.clearButton = clearButton;
        this.cancelButton = cancelButton;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Buttons are matched with equals against the three given at construction; a touch on any
        // other view falls through and returns false.
        if (view.equals(okButton)) {
            // Returning true on press keeps the rest of the gesture coming to this listener, so
            // the release that triggers the action is seen.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundDrawable(config.getOKP());
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.setBackgroundDrawable(config.getOK());
                // This field is null before display builds the drawing view and after release
                // clears it; in that case the release does nothing more.
                if (owner.drawingView == null) {
                    return false;
                }
                // With no strokes drawn, a centred short toast asks for a signature and the dialog
                // stays open.
                if (!owner.drawingView.hasSignature) {
                    Toast toast = Toast.makeText(context, "请输入签名信息", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return false;
                }
                // confirm encodes the strokes, notifies the listener and dismisses the dialog.
                owner.confirm();
                return false;
            } else {
                return true;
            }
        } else if (view.equals(clearButton)) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundDrawable(config.getClearP());
                return true;
            } else if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return true;
            } else {
                view.setBackgroundDrawable(config.getClear());
                owner.drawingView.clearSignature();
                return true;
            }
        } else if (view.equals(cancelButton)) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundDrawable(config.getCancelP());
                return true;
            } else if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return true;
            } else {
                view.setBackgroundDrawable(config.getCancel());
                owner.cancel();
                return true;
            }
        } else {
            return false;
        }
    }
}
