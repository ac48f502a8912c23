/*
 * Top-level envelope for a signature request. It carries fixed version and terminal-source
 * defaults, a digest, a session key, encrypted data and the encryption certificate serial number,
 * and getJsonStr serializes it through GsonUtil.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.core.core.bean.Digest;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;

public class AnySignRoot implements ISerializableObj{
    /**
     * 接口版本号
     */
    @ExportedField
    public String Version = "4.7";
    /**
     * 终端来源
     */
    @ExportedField
    public String TermSrc = "PAD";
    /**
     * 摘要
     */
    @ExportedField
    public Digest Digest;
    /**
     * 会话密钥
     */
    @ExportedField
    public String EncKey;
    /**
     * 通信数据
     */
    @ExportedField
    public String EncData;
    /**
     * 加密证书序列号
     */
    @ExportedField
    public String EncCertSN;

	@Override
	public String getJsonStr() {
		return GsonUtil.getInstance().getJsonStr(this,this.getClass());
	}

	@Override
	public void parseJsonStr(String jsonStr) {

	}
}
