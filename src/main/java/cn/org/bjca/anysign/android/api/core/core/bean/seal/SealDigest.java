/*
 * Holds the digest algorithm name and the digest value for the seal envelope, both as exported
 * strings.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class SealDigest {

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
