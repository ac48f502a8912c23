/*
 * One seal evidence entry with format, content and hash type, plus an index that
 * SealCertOID.addEvidence matches when it replaces an entry.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class SealBioHash {
	@ExportedField
	public String Format = "image/png";
	@ExportedField
	public String Content;
	@ExportedField
	public String HashType;
	public int index;
	public static final String HASHTYPE_EVIDENCE = "hash/evidence";
	public static final String HASHTYPE_REMARK = "hash/remark";
	public static final String HASHTYPE_SCRIPT ="hash/script";
}
