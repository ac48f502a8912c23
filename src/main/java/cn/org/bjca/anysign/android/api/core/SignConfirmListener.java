/*
 * Receives the outcome of one signature dialog opened by AnySignCore.startSignature and writes it
 * back into that core through package-private fields. Cancel and dismiss clear the open-dialog
 * state and forward the event. Confirm scales the drawn bitmap, converts layout units, encodes the
 * image and reports a SignResult that carries the caller's index rather than the Cid.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

final class SignConfirmListener implements OnConfirmListener{
	private AnySignCore owner;
	/**
	 * The caller's signature index (Cid minus 200), reported in every callback.
	 */
	private final int signIndex;

	SignConfirmListener(AnySignCore owner, final int signIndex) {
		this.owner = owner;
		this.signIndex = signIndex;
	}

	@Override
	public final void onCancel() {
		owner.signatureDialog = null;
		owner.dialogShowing = false;		
		if(owner.resultListener != null) {
			owner.resultListener.onCancel(
					signIndex, SignatureType.SIGN_TYPE_SIGN);
		}
	}

	@Override
	public final void onConfirm() {
		// A null dialog means cancel, dismiss or an earlier confirm has already closed this
		// session, so a repeated confirm does nothing.
		if(owner.signatureDialog == null) {
			return;
		}
		SignatureObj currentSig = owner.currentSignature;
		float ratio = owner.configManager.getDpToPixalRatio();
		Bitmap converted = null;
		try {
			// Below a dp-to-pixel ratio of 2.9, the stored bitmap is scaled by SIG_SCALE_RATIO and
			// the reported one separately at 1.0. Otherwise both use 1.0 and the reported bitmap
			// is a mutable ARGB_8888 copy, so the two never share one object.
			if(ratio < 2.9f) {
				currentSig.signature = owner.signatureDialog
						.scaleSignature(AnySignBuild.SIG_SCALE_RATIO);
				converted = owner.signatureDialog.scaleSignature(1.0f);
			} else {
				currentSig.signature = owner.signatureDialog.scaleSignature(1.0f);
				converted = currentSig.signature.copy(Bitmap.Config.ARGB_8888, true);
			}
			// The rule and image size are converted using the reported bitmap's dimensions, not
			// the stored one's.
			final int signWidth = converted.getWidth();
			final int signHeight = converted.getHeight();
			currentSig.SignRule.convertRuleToUnit(owner.configManager, signWidth, signHeight);
			currentSig.ImageSize.convertToUnit(owner.configManager, signWidth, signHeight);
			currentSig.encodeImage();
			if(owner.resultListener != null) {
				owner.result = new SignResult();
				owner.result.signIndex = signIndex;
				owner.result.signType = SignatureType.SIGN_TYPE_SIGN;
				owner.result.resultCode = SignatureAPI.SUCCESS;
				owner.result.signature = converted;
				// The point stack is reported only when recording is enabled and script data
				// exists along the whole chain.
				if(currentSig.enableSignatureRecording && currentSig.Points != null
						&& currentSig.Points.CertOID != null && currentSig.Points.CertOID.BioFeature != null &&
						currentSig.Points.CertOID.BioFeature.Script != null && currentSig.Points.CertOID.BioFeature.Script.Data != null) {
					owner.result.pointStack = currentSig.pointStrackString;
				}
				owner.resultListener.onSignResult(owner.result);
			}
			// Only this success path clears dialogShowing; after an exception the dialog stays
			// marked as open.
			currentSig.pointStrackString = null;
			currentSig.signature = null;
			owner.signatureDialog = null;
			owner.dialogShowing = false;
		} catch (Throwable e) {
			String err = e.getMessage();
			if(err != null) {
				AnySignLogger.w_full(err);
			}
			if(e instanceof OutOfMemoryError && owner.resultListener != null) {
				owner.result = new SignResult();
				owner.result.signIndex = signIndex;
				owner.result.signType = SignatureType.SIGN_TYPE_SIGN;
				owner.result.resultCode = SignatureAPI.ERROR_OUT_OF_MEMORY;
				owner.resultListener.onSignResult(owner.result);
			}
		}
	}

	@Override
	public final void onDismiss() {
		owner.signatureDialog = null;
		owner.dialogShowing = false;		
		if(owner.resultListener != null) {
			owner.resultListener.onDismiss(
					signIndex, SignatureType.SIGN_TYPE_SIGN);
		}
	}

}
