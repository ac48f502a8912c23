/*
 * Receives the outcome of a comment dialog and returns it to the AnySignCore engine it was built
 * with, for the comment at signIndex. Each of the three callbacks clears the engine's
 * commentDialog and dialogShowing. On confirm, the dialog's bitmap, track data and bitmap buffer
 * go into the engine's current CommentObj. Its rule and image size are then converted from pixels
 * to the configured unit and the image is encoded. A SignResult goes to the result listener if one
 * is set.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

final class CommentConfirmListener implements OnConfirmListener {
	private final int signIndex;
	private AnySignCore engine;

	CommentConfirmListener(AnySignCore engine, int signIndex) {
		this.engine = engine;
		this.signIndex = signIndex;
	}

	@Override
	public final void onCancel() {
		engine.commentDialog = null;
		engine.dialogShowing = false;
		if(engine.resultListener != null){
			engine.resultListener.onCancel(this.signIndex,
					SignatureType.SIGN_TYPE_COMMENT);
		}
	}

	@Override
	public final void onConfirm() {
		CommentObj currentComment = engine.currentComment;
		final ConfigManager configManager = engine.configManager;
		
		// If either is null nothing happens here, and the dialog fields are left as they were.
		if(engine.commentDialog != null && currentComment != null){
			//1、拿到签名数据
			currentComment.signature = engine.commentDialog.getSignatureBitmap();
			// The copy is needed because encodeImage below recycles currentComment.signature and
			// sets it to null; this copy is what the listener receives, and its size drives the
			// unit conversion.
			Bitmap signature = currentComment.signature.copy(Bitmap.Config.ARGB_8888, false);
			engine.signDataArrays.put(this.signIndex, 	engine.commentDialog.getSignData() );
			
			//2、设置计算数据时需要的对象
			configManager.setBitmapBuffer(engine.commentDialog.getBitmapBuffer());
			// Pixel sizes of the signed image; convertRuleToUnit and convertToUnit turn them into
			// dp or pt according to each object's own Unit.
			int orgWidth = signature.getWidth();
			int orgHeight = signature.getHeight();
			//3、转换所有内部的pixel为dp或者pt
			currentComment.SignRule.convertRuleToUnit(
					configManager, orgWidth, orgHeight);
			currentComment.ImageSize.convertToUnit(configManager, orgWidth,
					orgHeight);
			currentComment.encodeImage();
			//4、如果监听器不为空，就调用一下
			if(engine.resultListener != null){
				engine.result = new SignResult();
				engine.result.signIndex = this.signIndex;
				engine.result.signType = SignatureType.SIGN_TYPE_COMMENT;
				engine.result.resultCode = SignatureAPI.SUCCESS;
				engine.result.signature = signature;
				engine.resultListener.onSignResult(engine.result);
			}
			
			engine.commentDialog = null;
			engine.dialogShowing = false;
		}
	}

	@Override
	public final void onDismiss() {
		engine.commentDialog = null;
		engine.dialogShowing = false;
		if(engine.resultListener != null){
			engine.resultListener.onDismiss(this.signIndex,
					SignatureType.SIGN_TYPE_COMMENT);
		}
	}

}
