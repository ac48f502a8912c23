/*
 * Form payload of a signature request. It holds the work-order number and hash, data tags, sync
 * and unit flags, seal and user signature lists, extension info, the encryption algorithm, a flow
 * ID and a channel, and getJsonStr serializes it through GsonUtil.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.android.api.core.DataObj;
import cn.org.bjca.anysign.android.api.core.Signature;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;

import java.util.ArrayList;

public class FormInfo  implements ISerializableObj{
	/**
	 * 工单编号
	 */
	@ExportedField
	public String WONo ;
	/**
	 * 原文hash
	 */
	@ExportedField
	public String WOHash ;
	/**
	 * 数据标签
	 */
	@ExportedField
	public ArrayList<DataObj> DataArray ;

	/**
	 * 是否集成的系统
	 */
	@ExportedField
	public boolean IsSync ;

	/**
	 * 是否是单位签章
	 */
	@ExportedField
	public boolean IsUnit ;

	/**
	 * 印章对象数据
	 */
	@ExportedField
	public ArrayList<CachetObj> CachetArray ;

	/**
	 * 用户签名对象
	 */
	@ExportedField
	public ArrayList<Signature> USignArray ;

	/**
	 * 服务拓展参数
	 */
	@ExportedField
	public ExtInfo ExtInfo ;
	/**
	 * 加密算法
	 */
	@ExportedField
	public String EncAlg = AnySignBuild.Default_Cert_EncAlg;
	/**
	 * 流程号
	 */
	@ExportedField
	public String FlowID ="";
	/**
	 * 渠道号
	 */
	@ExportedField
	public String Channel ="";

	/**
	 * Resets fields that the initializers already set. Channel keeps its empty-string initializer,
	 * while the three lists and ExtInfo stay null, so they need creating before use.
	 */
	public FormInfo() {
		WONo = null;
		WOHash = null;
		IsSync = false;
		IsUnit = false;
		// 加密算法
		EncAlg = AnySignBuild.Default_Cert_EncAlg;
		// 流程号
		FlowID ="";
	}


	@Override
	public String getJsonStr() {
		return GsonUtil.getInstance().getJsonStr(this,this.getClass());
	}

	@Override
	public void parseJsonStr(String jsonStr) {

	}
}
