package cn.org.bjca.anysign.android.api.core.domain;

/**
 * Kind of handwritten input a result belongs to.
 */
public enum SignatureType {
	/**
	 * Paired with a signObjID in the result listener's callbacks.
	 */
	SIGN_TYPE_SIGN, SIGN_TYPE_COMMENT, SIGN_TYPE_SIGN_COMMENT
}
