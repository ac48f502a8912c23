/*
 * Form payload of a seal request. It holds an encryption algorithm taken from AnySignBuild at
 * construction, a channel, the original document, its raw hash and the list of signature
 * parameters, and getJsonStr serializes it through GsonUtil.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.core.SignatureParams;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;

import java.util.ArrayList;

public class SealFormInfo implements ISerializableObj {
    /**
     * 加密算法
     */
    @ExportedField
    public String EncAlg = AnySignBuild.SealSign_Default_Cert_EncAlg;
    @ExportedField
    public String Channel;
    /**
     * 原文
     */
    @ExportedField
    public SealOriginal Original;
    /**
     * 原文Hash值
     */
    @ExportedField
    public String RawHash;
    /**
     * Starts as an empty list rather than null, so callers can add signatures right away.
     */
    @ExportedField
    public ArrayList<SignatureParams> USignArray = new ArrayList<SignatureParams>();

    @Override
    public String getJsonStr() {
        return GsonUtil.getInstance().getJsonStr(this, this.getClass());
    }

    @Override
    public void parseJsonStr(String jsonStr) {

    }
}
