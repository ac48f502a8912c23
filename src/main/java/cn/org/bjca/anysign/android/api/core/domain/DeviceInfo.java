/*
 * Holds three device strings, which the getDeviceInfo factory fills from android.os.Build, and
 * renders them as nested tags in toString. The Context argument is not read.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.content.Context;
import android.os.Build;

/**
 * @ClassName: DeviceInfo
 * @Description: 设备类
 */
public class DeviceInfo {
	/**
	 * 设备OS
	 */
	private String deivceOS;
	/**
	 * 设备mf
	 */
	private String deivceMF;
	/**
	 * 设备SN序列号
	 */
	private String deiviceSN;
	
	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo deviceInfo = new DeviceInfo();
		// The deiviceSN field is filled from Build.ID.
		deviceInfo.setDeiviceSN(Build.ID);
		// The SDK level is stored as a decimal string, so level 30 becomes "30".
		deviceInfo.setDeivceOS(new StringBuilder().append(Build.VERSION.SDK_INT).toString());
		deviceInfo.setDeivceMF(Build.MANUFACTURER);
		return deviceInfo;

	}

	public String getDeivceMF() {
		return deivceMF;
	}
	
	public String getDeivceOS() {
		return deivceOS;
	}
	
	public String getDeiviceSN() {
		return deiviceSN;
	}

	/**
	 * Reads Build directly instead of the stored deivceOS string.
	 */
	public int getDeviceOSInt() {
		return Build.VERSION.SDK_INT;
	}

	public void setDeivceMF(String deivceMF) {
		this.deivceMF = deivceMF;
	}
	
	public void setDeivceOS(String deivceOS) {
		this.deivceOS = deivceOS;
	}
	
	public void setDeiviceSN(String deiviceSN) {
		this.deiviceSN = deiviceSN;
	}
	
	@Override
	public String toString(){
		// Values are inserted without escaping, and a field that was never set prints as "null".
		return new StringBuffer("<DeviceInfo>").append("<DeviceMF>"+this.deivceMF +"</DeviceMF>")
				.append("<DeivceOS>"+this.deivceOS +"</DeivceOS>")
				.append("<DeiviceSN>"+this.deiviceSN +"</DeiviceSN>")
				.append("</DeviceInfo>").toString();
	}
}
