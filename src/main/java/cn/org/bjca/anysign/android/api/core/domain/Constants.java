package cn.org.bjca.anysign.android.api.core.domain;

/**
 * @ClassName: Constants
 * @Description: 常量类
 */
public class Constants {
	
	/**
	 * so调用开关（native调用，true：JNI编解码的so调用  false：other编解码的so调用）
	 */
	public static final boolean useNativeMethods = true;
	/**
	 * 中文编码（拓展用）
	 */
	public static final int zhrCN = 1;

	/**
	 * Fields marked static final are compile-time constants and get inlined into callers; changing
	 * them needs a rebuild of those callers.
	 */
	public static final boolean useVersionOneTrack = false;
	
	/**
	 * sign sdk版本
	 */
	public static final String Sign_Version = "4.7";
	
	/**
	 * sign sdk point version
	 */
	public static final String Sign_Point_Version = "3.2";
	
	/**
	 * These version and hash-name strings are non-final, so any code can change them at runtime.
	 */
	public static String SealSign_Point_version = "1.4";
	
	public static String SealSign_Version = "1.6";
	
	public static String SealSign_Default_Point_HashAlg_SM3 = "SM3";
	
	public static String SealSign_Default_Point_HashAlg_SHA1 = "SHA1";
	
	/**
	 * 中文语言
	 * @param lang
	 * @return
	 */
	public static final boolean switchToLan(int lang){

		// Only the value 1 (zhrCN) counts as Chinese; any other code gives false.
		return lang == zhrCN;
	}
}
