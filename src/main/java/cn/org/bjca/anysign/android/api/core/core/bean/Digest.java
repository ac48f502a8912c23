/*
 * Holds a digest's algorithm name and its value as two exported strings.
 */
package cn.org.bjca.anysign.android.api.core.core.bean;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class Digest {
	/**
	 * 摘要算法
	 */
	@ExportedField
	public String Alg;
	/**
	 * 摘要值
	 */
	@ExportedField
	public String Value;
}
