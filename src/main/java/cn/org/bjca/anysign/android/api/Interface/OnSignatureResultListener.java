package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * Receives the outcome of a signature or comment dialog.
 */
public interface OnSignatureResultListener {
	void onSignResult(SignResult signResult);

	/**
	 * signObjID is read together with signatureType, which says which kind of input it numbers.
	 */
	void onDismiss(int signObjID, SignatureType signatureType);

	void onCancel(int signObjID, SignatureType signatureType);
}
