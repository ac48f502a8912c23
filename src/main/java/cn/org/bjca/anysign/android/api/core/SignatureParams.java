/*
 * Holds the settings of a signature window and the seal data that goes with it. The window sizes
 * become the drawing area, and width and height become the target signature size once
 * AbsSingleInputApi converts them. The signature type is stored as a code string, "0" for a plain
 * signature and "1" for a signature with comment; getSignatureType and setSignatureType map
 * between code and enum. decodeData returns the raw bytes of encodedData.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealPlainData;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.twoscreen.api.CustomSignature;

import java.util.ArrayList;

/**
 * 签名窗口参数定义，包括窗口尺寸、签名尺寸和笔迹颜色等。
 * 
 * 
 */
public final class SignatureParams {

	/**
	 * Becomes single_dialog_width and single_dialog_height, which size the drawing surface.
	 */
	public int dialogWidth = 800;
	public int dialogHeight = 600;

	/**
	 * Becomes single_width and single_height, the bounds that scaleSignature fits bitmaps into.
	 */
	public float width = 150;
	public float height = 120;
	/**
	 * 默认false，暂时无用
	 */
	public boolean antialias = false;

	public int penColor = Color.BLACK;
	private Bitmap bitmap = null;

	@ExportedField
	private String sealName;
	@ExportedField
	private Signer signer;
	@ExportedField
	private SealPlainData sealData;
	@ExportedField
	private String signTypeCode;

	@ExportedField
	private boolean useSeal;

	public String typeCode;

	public int index;
	public int count;

	private SignatureParams(int penColor, Signer signer) {
		antialias = false;
		CommentInputType inputType = CommentInputType.WhiteBoard;
		this.penColor = Color.BLACK;
		bitmap = null;
	}

	@SuppressWarnings("unused")
	private SignatureType getSignatureType() {
		// Any code other than "0" or "1" maps to null.
		if (signTypeCode.equals("0") || signTypeCode == "0") {
			return SignatureType.SIGN_TYPE_SIGN;
		} else if (signTypeCode.equals("1") || signTypeCode == "1") {
			return SignatureType.SIGN_TYPE_SIGN_COMMENT;
		} else {
			return null;
		}
	}

	private void setSignatureType(SignatureType signatureType) {
		// Types other than the two listed leave signTypeCode as it was.
		switch (signatureType) {
		case SIGN_TYPE_SIGN:
			signTypeCode = "0";
			break;
		case SIGN_TYPE_SIGN_COMMENT:
			signTypeCode = "1";
			break;
		default:
			break;
		}
	}

	/**
	 * 描述：用于描述是文字输入还是手写输入
	 */
	private CommentInputType inputType;

	/**
	 * 默认false
	 */
	private boolean drawn;

	private int penWidth;

	/**
	 * 编码后的签名数据
	 */
	@ExportedField
	protected String encodedData;

	/**
	 * 批注的手写配置信息
	 */
	@ExportedField
	protected ArrayList<SignPadConfig> comments;
	private int sealType;

	/**
	 * 解编码签名数据
	 * 
	 * @return 签名解码的数据
	 */
	private byte[] decodeData() {
		// With no encoded data stored, this returns null; otherwise it decodes with NO_WRAP, which
		// matches text that has no line breaks.
		if (encodedData == null)
			return null;
		return Base64.decode(encodedData, Base64.NO_WRAP);
	}

	private static final int DEFAULT_LINE_WIDTH = 2;

	/**
	 * These match the initial values of width, height, dialogWidth and dialogHeight.
	 */
	private static final int DEFAULT_SMALL_WIDTH = 150;
	private static final int DEFAULT_SMALL_HEIGHT = 120;
	private static final int DEFAULT_WIDTH = 800;
	private static final int DEFAULT_HEIGHT = 600;

	private void reset() {
	}

	private CustomSignature listener;

}
