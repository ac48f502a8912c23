package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

/**
 * Shared by the three toolbar buttons. On press it shows the pressed image, and on release it
 * restores the normal image and performs the action.
 */
final class ButtonTouchListener implements View.OnTouchListener {
    private SignDialog owner;
    private final ImageButton okButton;
    private final ConfigManager config;
    private final Context context;
    private final ImageButton clearButton;
    private final ImageButton cancelButton;

    ButtonTouchListener(SignDialog signDialog, ImageButton imageButton, ConfigManager configManager, Context context, ImageButton imageButton2, ImageButton imageButton3) {
        owner = signDialog;
        okButton = imageButton;
        config = configManager;
        this.context = context;
        clearButton = imageButton2;
        cancelButton = imageButton3;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.equals(okButton)) {
            if (motionEvent.getAction() == 0) {
                view.setBackgroundDrawable(config.getOKP());
                return true;
            } else if (motionEvent.getAction() == 1) {
                view.setBackgroundDrawable(config.getOK());
                if (owner.drawingView == null) {
                    return false;
                }
                // An empty signature is not confirmed; the user gets a centered short toast and
                // the dialog stays open.
                if (!owner.drawingView.hasSignature) {
                    Toast makeText = Toast.makeText(context, "请输入签名信息", 0);
                    makeText.setGravity(17, 0, 0);
                    makeText.show();
                    return false;
                }
                owner.confirm();
                return false;
            } else {
                return true;
            }
        } else if (view.equals(clearButton)) {
            if (motionEvent.getAction() == 0) {
                view.setBackgroundDrawable(config.getClearP());
                return true;
            } else if (motionEvent.getAction() != 1) {
                return true;
            } else {
                view.setBackgroundDrawable(config.getClear());
                owner.drawingView.clearSignature();
                return true;
            }
        } else if (view.equals(cancelButton)) {
            if (motionEvent.getAction() == 0) {
                view.setBackgroundDrawable(config.getCancelP());
                return true;
            } else if (motionEvent.getAction() != 1) {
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
