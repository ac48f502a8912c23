/*
 * One hashed evidence item with a format, a bio type ordinal, a code and a location. Its index is
 * not exported and is the key that BioFeature's add methods match to overwrite entries.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class HashEvidenceObj {
    /**
     * 照片证据、录音数组等的Hash值
     */
    @ExportedField
    public String Hash;
    /**
     * 数据格式
     */
    @ExportedField
    public String Format;
    /**
     * 生物特征类型
     */
    @ExportedField
    public int BioType;
    /**
     * 校验码
     */
    @ExportedField
    public String Code;

    @ExportedField
    public Geoloca Geoloca;
    public int index;
}
