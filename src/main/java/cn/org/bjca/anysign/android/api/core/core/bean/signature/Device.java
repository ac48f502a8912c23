/*
 * Signing device details: identity, name and driver version, image width and height as ints, the
 * pressure maximum and sample rate as strings, and the bound certificate.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class Device {
	/**
	 * 设备唯一标识
	 */
	@ExportedField
	public String DeviceID;
	/**
	 * 设备名称
	 */
	@ExportedField
	public String DeviceName;
	/**
	 * 驱动版本
	 */
	@ExportedField
	public String DriverVer;
	/**
	 * 图像分辩率宽
	 */
	@ExportedField
	public int Width;
	/** 
	* 图像分辩率高
	*/
	@ExportedField
	public int Height;
	/**
	 * 压力最大值
	 */
	@ExportedField
	public String PressMax;
	/**
	 * 采样频率
	 */
	@ExportedField
	public String SampleRate;
	/**
	 * 设备绑定证书信息	
	 */
	@ExportedField
	public CertInfo CertInfo;
}
