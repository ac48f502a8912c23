/*
 * Signature certificate block holding a fixed version, the raw hash, the identity type and number,
 * biometric features and client OS details. A new ClientOS is built with each instance.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class CertOID {
	/**
	 * 接口版本
	 */
	@ExportedField
	public String Version = "3.2";
	/**
	 * 原文Hash值
	 */
	@ExportedField
	public String RawHash;
	/**
	 * 证件类型
	 */
	@ExportedField
	public String IDType;
	/**
	 * 证件号码
	 */
	@ExportedField
	public String IDNumber;
	/**
	 * 生物特征数据
	 */
	@ExportedField
	public BioFeature BioFeature;
	/**
	 * 客户端操作系统信息
	 */
	@ExportedField
	public ClientOS ClientOS = new ClientOS();
}
