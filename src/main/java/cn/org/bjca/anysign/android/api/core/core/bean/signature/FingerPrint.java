/*
 * Finger-press evidence: Base64 data, its format and the capturing device's details.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class FingerPrint {
	/**
	 * 原文Base64
	 */
	@ExportedField
	public String Data;
	/**
	 * 数据格式
	 */
	@ExportedField
	public String Format;
	/**
	 * 设备信息
	 */
	@ExportedField
	public Device Device;
}
