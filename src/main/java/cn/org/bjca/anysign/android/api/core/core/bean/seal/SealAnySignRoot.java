/*
 * Top-level envelope for a seal request. It carries product model and version defaults, a digest,
 * a session key, encrypted data and the encryption certificate serial number, and getJsonStr turns
 * the instance into text.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;
import cn.org.bjca.anysign.android.api.core.domain.Constants;

public class SealAnySignRoot implements ISerializableObj {
    /**
     * 产品型号
     */
    @ExportedField
    public String PROModel = "MSDS";
    /**
     * 接口版本号
     */
    @ExportedField
    public String Version = Constants.SealSign_Version;
    /**
     * 摘要
     */
    @ExportedField
    public SealDigest Digest;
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
        return GsonUtil.getInstance().getJsonStr(this, this.getClass());
    }

    @Override
    public void parseJsonStr(String jsonStr) {

    }
}
