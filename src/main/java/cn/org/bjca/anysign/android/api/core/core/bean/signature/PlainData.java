/*
 * Plain signature data made of a CertOID block and a P10Data block, serialized through GsonUtil.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;

public class PlainData implements ISerializableObj {
	@ExportedField
	public CertOID CertOID;
	@ExportedField
	public P10Data P10Data;

	@Override
	public String getJsonStr() {
		return GsonUtil.getInstance().getJsonStr(this,this.getClass());
	}

	@Override
	public void parseJsonStr(String jsonStr) {

	}
}
