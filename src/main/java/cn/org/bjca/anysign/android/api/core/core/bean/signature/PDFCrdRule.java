/*
 * PDF certificate rule: a template scheme ID, a certificate rule ID and an integer certificate
 * format.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class PDFCrdRule {
	/**
	 * 模板方案ID
	 */
	@ExportedField
	public String DocStyleTid;
	/**
	 * 证书规则ID
	 */
	@ExportedField
	public String DocCrdTid;
	/**
	 * 签名证书格式
	 */
	@ExportedField
	public int DocFormat;
}
