/*
 * Describes one seal placement: the signer data plus a SignRule that says how to place it, by
 * keyword, by coordinates or by a server-side rule id. Each constructor picks the rule type
 * through SignRule.getInstance and then fills it. Fields marked ExportedField are the ones taken
 * up by the JSON export annotation.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.core.SignRule.KWRule;
import cn.org.bjca.anysign.android.api.core.SignRule.SignRuleType;
import cn.org.bjca.anysign.android.api.core.SignRule.XYZRule;

/**
 * 定义自定义印章类，该类的参数在create签章时填入，用于描述将本地的印章数据顺序、数量及使用方式。
 * 
 * 
 */
public class CachetObj {
	/**
	 * 印章ID，调用服务器端印章时有效
	 */
	@ExportedField
	protected String Image;
	/**
	 * 创建印章时拿到的身份信息，可描述印章位置、尺寸等信息。
	 */
	@ExportedField
	public Signer Signer;
	/**
	 * 是否盖时间戳，调用服务器印章有效，本地印章无效
	 */
	@ExportedField
    public boolean IsTSS = false;
	/**
	 * 盖章规则
	 */
	@ExportedField
	protected SignRule SignRule_2;
	/**
	 * 对本对象的简单描述。
	 */
	@ExportedField
	protected String AppName = "";

	/**
	 * 使用关键字规则构建印章对象
	 * 
	 * @param kwRule
	 *            用于封装关键字规则参数的对象。
	 * @param signer
	 *            印章尺寸等配置参数。
	 */
	private CachetObj(KWRule kwRule, Signer signer) {
		// A null rule is rejected before any field is set, so a failed build leaves no half-made
		// object.
		if (kwRule == null)
			throw new IllegalArgumentException(
					"addCachet parameter kwRule is null");
		Signer = signer;
		// Creates a keyword-type rule and then loads the parameters into it.
		SignRule_2 = SignRule.getInstance(SignRuleType.TYPE_KEY_WORD);
		SignRule_2.setKWRule(kwRule);
	}

	private CachetObj(XYZRule xyzRule, Signer signer) {
		if (xyzRule == null)
			throw new IllegalArgumentException(
					"addCachet parameter xyzRule is null");
		Signer = signer;
		SignRule_2 = SignRule.getInstance(SignRuleType.TYPE_XYZ);
		SignRule_2.setXYZRule(xyzRule);
	}

	/**
	 * 使用服务器配置的印章规则构建印章对象
	 * 
	 * @param tid
	 *            印章id
	 * @param signer
	 *            印章尺寸等配置参数。
	 */
	public CachetObj(String tid, Signer signer) {
		// Both null and empty ids are rejected with the same exception.
		if ((tid == null) || (tid.length() == 0)) {
			throw new IllegalArgumentException(
					"addCachet parameter tid is null or empty");
		}
		Signer = signer;
		SignRule_2 = SignRule.getInstance(SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
		SignRule_2.setServerConfigRule(tid);
	}

	/**
	 * 更换成新的关键字盖章规则
	 * 
	 * @param kwRule
	 *            用于封装关键字规则参数的对象。
	 */
	private void applyKeyWordRule(KWRule kwRule) {
		// Changes the parameters of the current rule object; the rule type stays as the
		// constructor set it.
		SignRule_2.setKWRule(kwRule);
	}

	private void applyXyzRule(XYZRule xyzRule) {
		SignRule_2.setXYZRule(xyzRule);
	}

	/**
	 * 对印章进行签章，更换新的身份标识
	 * 
	 * @param signer
	 *            身份标识
	 */
	public void setSigner(Signer signer) {
		Signer = signer;
	}

	/**
	 * 设置印章对象中的印章id
	 * 
	 * @param tid
	 */
	public void setTid(String tid) {
		// Replaces any earlier keyword or coordinate rule with a new server-config rule. Unlike
		// the constructor, this does not check tid for null or empty.
		SignRule_2 = SignRule.getInstance(SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
		SignRule_2.setServerConfigRule(tid);
	}

}
