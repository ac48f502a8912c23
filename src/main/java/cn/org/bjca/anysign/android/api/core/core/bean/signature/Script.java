/*
 * Handwriting evidence: Base64 data, a format defaulting to zip, a color, a width defaulting to
 * 180, a reference height and width both defaulting to 99999, a signing count, a location and the
 * device.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class Script {
	/**
	 * 	原文Base64
	 */
	@ExportedField
	public String Data;
	/**
	 * 压缩算法
	 */
	@ExportedField
	public String Format = "zip";
	/**
	 * 笔迹颜色
	 */
	@ExportedField
	public String Color;
	/**
	 * 笔迹宽度
	 */
	@ExportedField
	public String Width = "180";
	/**
	 * 点参考高度
	 */
	@ExportedField
	public int RefHeight =99999;
	/**
	 * 点参考宽度
	 */
	@ExportedField
	public int RefWidth = 99999;
	/**
	 * 笔迹签名次数
	 */
	@ExportedField
	public String Count;
	/**
	 * 地理位置
	 */
	@ExportedField
	public Geoloca Geoloca;
	/**
	 * 设备信息
	 */
	@ExportedField
	public Device Device;
}
