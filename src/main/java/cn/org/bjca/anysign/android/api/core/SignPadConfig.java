/*
 * Holds the pen settings and the Base64-encoded track of a custom handwriting pad. decodeTrack
 * turns encodedTrack back into raw bytes. The private constructor sets only the background color,
 * so the other fields keep their initial values.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;

/**
 * 自定义的手写控件配置信息。
 * 
 */
public final class SignPadConfig {
	/**
	 * 签名框的状态标记，true表示已签名，false则为初始状态
	 */
	private boolean drawn;
	/**
	 * 签名画笔的线条宽度
	 */
	public int lineWidth = 2;
	/**
	 * 签名输入过程的手写轨迹信息
	 */

	@ExportedField
	protected String encodedTrack;
	/**
	 * 记录马赛克组件当前的输入模式
	 */
	protected CommentInputType inputType = CommentInputType.WhiteBoard;

	@ExportedField
	private String encodedTrackInfo;

	/**
	 * NO_WRAP means the encoded text has no line breaks; decoding must use the same flag.
	 */
	private static final int BASE64_FLAGS = Base64.NO_WRAP;

	/**
	 * 签名手写笔迹的bitmap表达
	 */
	private Bitmap bitmap = null;
	/**
	 * 笔迹的颜色
	 */
	public int penColor = Color.BLACK;
	/**
	 * 背景的颜色
	 */
	public int backgroundColor = Color.WHITE;

	private int penWidth;

	/**
	 * 描述：新建一个自定义签名信息对象 <br>
	 * 
	 * @param penColor
	 *            未使用
	 * @param backgroundColor
	 *            背景的颜色
	 */
	private SignPadConfig(int penColor, int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	private byte[] decodeTrack() {
		// With no track stored, this returns null and does not call the decoder.
		if (encodedTrack == null)
			return null;
		return Base64.decode(encodedTrack, BASE64_FLAGS);
	}

	private void initDefaults() {
	}
}
