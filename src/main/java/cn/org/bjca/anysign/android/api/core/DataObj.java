/*
 * Holds one data item to be signed, with its name, format and content. OwnerCid links the item to
 * its owner by Cid. Only fields marked ExportedField go out through the JSON export annotation, so
 * nessesary stays local.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PDFCrdRule;

/**
 * DataObj<br>
 * ---------------------<br>
 * 功能：待签名的数据对象 <br>
 * ---------------------<br>
 * 
 */

public class DataObj implements Cloneable {

	/**
	 * 数据对象的标识
	 */
	@ExportedField
	protected int Cid;
	/**
	 * 所属对象的标识
	 */
	@ExportedField
	protected int OwnerCid;
	/**
	 * 笔迹的Hash值
	 */
	@ExportedField
	protected String PointHash;
	/**
	 * Name<br>
	 * 描述：数据名称
	 */
	@ExportedField
	public String Name;
	/**
	 * Format<br>
	 * 描述：数据格式
	 */
	@ExportedField
	public String Format;
	/**
	 * Data<br>
	 * 描述：数据内容
	 */
	@ExportedField
	protected String Data = null;
	/**
	 * PDF坐标规则<br>
	 */
	@ExportedField
	protected PDFCrdRule PDFCrdRule;
	/**
	 * 是否为必要数据，默认true
	 */
	public boolean nessesary = true;

	public String getData() {
		return Data;
	}

}
