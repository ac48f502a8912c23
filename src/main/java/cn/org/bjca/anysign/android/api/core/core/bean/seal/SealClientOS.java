/*
 * Describes the Android client for seal requests. Edition and Version are read from Build.VERSION
 * when an instance is created, and the other fields are fixed strings.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import android.os.Build;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class SealClientOS {

    @ExportedField
    public String Name = "Android";
    @ExportedField
    public String Edition = "" + Build.VERSION.SDK_INT;
    @ExportedField
    public String ServicePack = "None";
    @ExportedField
    public String Version = Build.VERSION.RELEASE;
    @ExportedField
    public String OSArch = "32/64";

}
