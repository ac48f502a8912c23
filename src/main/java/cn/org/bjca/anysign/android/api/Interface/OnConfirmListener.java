package cn.org.bjca.anysign.android.api.Interface;

/**
 * Told when a signing dialog is confirmed, cancelled or dismissed.
 */
public interface OnConfirmListener {
	void onConfirm();

	void onCancel();

	/**
	 * CommentDialog calls this on every close, including after onConfirm and onCancel.
	 */
	void onDismiss();
}
