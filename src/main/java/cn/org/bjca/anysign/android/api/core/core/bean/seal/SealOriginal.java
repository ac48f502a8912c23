/*
 * Wraps the original document bytes as Base64 text together with a compression algorithm name. It
 * also computes a Base64 hash whose method is chosen by the default certificate encryption
 * algorithm.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import android.util.Base64;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.core.util.security.Base64Helper;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;

public class SealOriginal {
    /**
     * 压缩算法
     */
    @ExportedField
    public String CompAlg;
    /**
     * 原文Base64
     */
    @ExportedField
    public String Data;
    public String hashBase64;

    public SealOriginal(byte[] data, String compAlg) {

        CompAlg = compAlg;
        // NO_WRAP keeps the Base64 output on one line, with no line breaks.
        Data = Base64.encodeToString(data, Base64.NO_WRAP);
        // When the algorithm is neither RSA nor SM2, hashBase64 stays null.
        if (AnySignBuild.SealSign_Default_Cert_EncAlg.equalsIgnoreCase("RSA") || AnySignBuild.SealSign_Default_Cert_EncAlg == "RSA") {
            hashBase64 = Base64Helper.getRsaHash(data);
        } else if (AnySignBuild.SealSign_Default_Cert_EncAlg.equalsIgnoreCase("SM2") || AnySignBuild.SealSign_Default_Cert_EncAlg == "SM2") {
            hashBase64 = Base64Helper.getSm2Hash(data);
        }
    }
}
