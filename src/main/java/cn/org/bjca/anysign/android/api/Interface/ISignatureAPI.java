/*
 * Declares the calls a signing session is driven through. Setup comes first: context, channel and
 * the content to sign. Signature, comment and stamp objects are then added, with evidence and
 * picture attachments. After that come the dialogs by index, a readiness check and request
 * generation. Dialog outcomes reach the listener given to setOnSignatureResultListener.
 */
package cn.org.bjca.anysign.android.api.Interface;

import android.content.Context;

import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

/**
 * The signing API's public calls; int results are 0 or an error code.
 */
public interface ISignatureAPI {
	void finalizeAPI();

	String getAPIVersion();

	void resetAPI();

	void setContext(Context context);

	int setChannel(String id);

	int setOrigialContent(OriginalContent orginalContent);

	int addSignatureObj(SignatureObj signatureObj);

	int addEvidence(int signIndex, int EvidenceType, byte[] evidenceContent,
			DataType evidenceContentDataType);

	int addCommentObj(CommentObj commentObj);

	int showSignatureDialog(int signatureIndex);

	int showCommentDialog(int commentIndex);

	int isReadyToGen();

	Object genSignRequest();

	void setOnSignatureResultListener(OnSignatureResultListener listener);

	int addPicAttach(int index, byte[] attachContent, DataType attachContentDataType);

	int addChachetObj(CachetObj mCachetObj);
}
