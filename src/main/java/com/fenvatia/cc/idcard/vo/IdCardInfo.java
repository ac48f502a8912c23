package com.fenvatia.cc.idcard.vo;

import java.io.Serializable;

/**
 * ID card result handed back as the "idcardinfo" extra: the engine's GBK JSON bytes and the path
 * of the saved card image.
 */
public class IdCardInfo implements Serializable {

	/**
	 * The class is serializable so it can travel as an intent extra.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the whole result buffer as given, bytes after the JSON included; it is not copied.
	 */
	private final byte[] charInfo;

	private final String imgPath;

	public IdCardInfo(byte[] charInfo, String imgPath) {
		this.charInfo = charInfo;
		this.imgPath = imgPath;
	}

	public byte[] getCharInfo() {
		return charInfo;
	}

	public String getImgPath() {
		return imgPath;
	}
}
