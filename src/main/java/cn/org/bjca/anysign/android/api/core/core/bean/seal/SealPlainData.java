/*
 * Wraps one SealCertOID as the CertOID part of seal plain data.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class SealPlainData {
	@ExportedField
	public SealCertOID CertOID;
}
