/*
 * Time-stamp settings for a signature image: a format string and a numeric position.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class TimeTag {
	public enum Position {
		above_sign_img, below_sign_img, to_right_of_sign_img
	}

	@ExportedField
	protected String Format;
	@ExportedField
	protected int Pos;

	public TimeTag(Position pos, String fmt) {
		int pos_real;
		// Maps to_right_of_sign_img to 3, below_sign_img to 2 and above_sign_img to 1. A null pos
		// throws NullPointerException.
		switch (pos) {
			case to_right_of_sign_img:
				pos_real = 3;
				break;
			case below_sign_img:
				pos_real = 2;
				break;
			default:
				pos_real = 1;
		}
		this.Pos = pos_real;
		this.Format = fmt;
	}

}
