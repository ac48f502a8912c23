package cn.org.bjca.anysign.android.api.config;

import java.util.ArrayList;

/**
 * The permissions the library needs and the app lacks, as the last AnySignCore found them.
 */
public class PermissionList {
	private static ArrayList<String> unsupportedList;

	/**
	 * Keeps the caller's list itself, not a copy; the field is null until this is called.
	 */
	public static void setUnsupportedList(ArrayList<String> list) {
		unsupportedList = list;
	}
}
