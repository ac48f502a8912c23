package cn.org.bjca.anysign.android.api.core.core.gson;

/**
 * An object that writes itself to JSON and reads itself back.
 */
public interface ISerializableObj {
	String getJsonStr();

	/**
	 * This must accept what getJsonStr writes.
	 */
	void parseJsonStr(String jsonStr);
}
