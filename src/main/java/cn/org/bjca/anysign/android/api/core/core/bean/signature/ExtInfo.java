/*
 * Service extension parameters; only EMail carries @ExportedField, and Default1 does not.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class ExtInfo {
	/**
	 * 默认前置参数
	 */
	public String Default1 = "1386655344912";
	/**
	 * 邮箱
	 */
	@ExportedField
	public String EMail;
}
