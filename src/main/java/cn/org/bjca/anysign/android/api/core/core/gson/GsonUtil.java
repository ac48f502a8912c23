package cn.org.bjca.anysign.android.api.core.core.gson;

import cn.org.bjca.anysign.gson.Gson;
import cn.org.bjca.anysign.gson.GsonBuilder;

import java.lang.reflect.Type;

/**  
 * @Title: GsonUtil.java 
 * @Package cn.org.bjca.anysign.android.api.core.core.gson 
 * @Description: Json序列化和反序列化工具类
 */
public class GsonUtil {
	private static GsonUtil instance = null;
	private static Gson gson = null; 

	private GsonUtil() {
		// The shared Gson is created once, when the first instance is built.
		gson = new GsonBuilder().excludeFieldsWithoutExportedField().disableHtmlEscaping().create();
	}

	/**
	 * Lazy singleton; the lock on the class object keeps two threads from each building an
	 * instance.
	 */
	public final static GsonUtil getInstance() {
		synchronized (GsonUtil.class) {
			if (instance == null) {
				instance = new GsonUtil();
			}
		}
		return instance;
	}

	/**
	 * @Title: getJsonStr 
	 * @Description: json序列化方法
	 * @param  value 待序列化的对象
	 * @param  type 待序列化转换的对象类型
	 * @return json 序列化json字符串
	 */
	public final String getJsonStr(Object value, Type type){
		// gson is static and set in the constructor, so this needs getInstance() to have run
		// first.
		return gson.toJson(value, type);
	}

	/**
	 * @Title: parseJsonStr
	 * @Description: json反序列化方法
	 * @param json 待反序列化的json 
	 * @param type 待反序列化的json 转换的对象类型
	 * @return json反序列化转换后的对象
	 */
	public final Object parseJsonStr(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
