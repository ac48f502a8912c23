/*
 * Base for signature items: it holds the placement rule, signer, time tag, point data and rendered
 * image. encodeImage turns the captured Bitmap into Base64 PNG text in Image. ImageSize starts at
 * 150 x 120 until the confirm flow converts it from the real bitmap size.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.TimeTag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Signature {

	private static final int DEFAULT_WIDTH = 150;
	private static final int DEFAULT_HEIGHT = 120;

	@ExportedField
	protected int Cid;
	@ExportedField
	public SignRule SignRule;
	@ExportedField
	protected String Image = null;
	@ExportedField
	protected String ImageFMT;
	@ExportedField
	protected ImageSize ImageSize = new ImageSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	@ExportedField
	public boolean IsTSS = false;
	@ExportedField
	public Signer Signer;
	@ExportedField
	public TimeTag TimeTag;
	@ExportedField
	protected PlainData Points = null;
	
	protected Bitmap signature = null;
	protected String pointStrackString=null;
	/** 是否必填 */
	public boolean nessesary = true;
	public boolean antialias =false;
	public int penColor=Color.BLACK;

	/**
	 * Consumes the bitmap: after compressing, it is recycled and set to null, so a second call
	 * returns early and leaves Image as it is; callers that still need the pixels must copy the
	 * bitmap first.
	 */
	protected final void encodeImage() {
		if (this.signature == null)
			return;

		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the output.
			this.signature.compress(Bitmap.CompressFormat.PNG, 100, baos);
			baos.flush();
			this.signature.recycle();
			this.signature = null;
			// 签名图片Image字段的内容为签名图片原始数据（PNG格式）经过Base64编码后的文本
			this.Image = android.util.Base64.encodeToString(
					baos.toByteArray(), android.util.Base64.NO_WRAP);
			this.ImageFMT = "image/png";
			baos.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	

}
