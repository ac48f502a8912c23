package cn.org.bjca.anysign.android.api.core.twoscreen.api;

import android.graphics.Bitmap;
import android.view.View;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;

/**
 * A handwriting input window: the built-in SignDialog, or a caller's plug-in set as
 * SignatureObj.customSignature.
 */
public interface CustomSignature {
	void display() throws Throwable;

	void cancel();

	void clearDrawing();

	void confirm();

	void dismiss();

	View getDoodleView();

	/**
	 * The input at its drawn size; scaleSignature gives it multiplied by scale.
	 */
	Bitmap getOrignalSignature() throws Throwable;

	boolean isDrawn();

	Bitmap scaleSignature(float scale) throws Throwable;

	void setAnimation(int animation);

	void setOnConfirmListener(OnConfirmListener listener);
}
