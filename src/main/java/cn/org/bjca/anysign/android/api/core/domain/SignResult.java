/*
 * Carries one signing outcome in public fields: the image, pointStack text, code, index and type.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

public class SignResult {
    public Bitmap signature;
    public String pointStack;
    public int resultCode;
    public int signIndex;
    public SignatureType signType;
}
