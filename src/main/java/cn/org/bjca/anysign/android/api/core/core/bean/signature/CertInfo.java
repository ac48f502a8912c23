/*
 * Holds the certificate bound to a device: its serial number and the Base64 certificate text.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class CertInfo {
	/**
	 * 设备绑定证书SN
	 */
	@ExportedField
	public String CertSN;
	/**
	 * 设备绑定证书base64
	 */
	@ExportedField
	public String Cert;
}
