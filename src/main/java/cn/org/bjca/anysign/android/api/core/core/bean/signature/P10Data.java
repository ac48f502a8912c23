/*
 * Certificate-request data: identity type and number, template name and channel defaults, user
 * source and name, the applicant DN, the raw hash, the hash algorithm, the P10 signature value and
 * the local value that was signed.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;

/**
 * Fields left unset are null, except Templname and Channel, which start with fixed strings.
 */
public class P10Data {
    /**
     * 证件类型
     */
    @ExportedField
    public String IDType;
    /**
     * 证件号
     */
    @ExportedField
    public String IDNumber;
    /**
     * 模板名称
     */
    @ExportedField
    public String Templname = "3";
    /**
     * 渠道编号
     */
    @ExportedField
    public String Channel = "99999999";
    /**
     * 用户来源
     */
    @ExportedField
    public String ValueType;
    /**
     * 用户名
     */
    @ExportedField
    public String Value;
    /**
     * 申请方dn 
     */
    @ExportedField
    public String Dn;
    /**
     * 原文hash
     */
    @ExportedField
    public String RawHash;
    /**
     * Hash算法
     */
    @ExportedField
    public String Hashalg;
    /**
     * p10签名值
     */
    @ExportedField
    public String P10SignValue;
    /**
     * 本地p10签名源值
     */
    @ExportedField
    public String Hash;

}
