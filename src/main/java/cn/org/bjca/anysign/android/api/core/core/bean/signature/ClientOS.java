/*
 * Describes the Android client. The SDK level, release string and build ID are read from Build
 * when an instance is created, and the other fields are fixed strings.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import android.os.Build;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class ClientOS {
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
	@ExportedField
	public String DeviceID = Build.ID;
}
