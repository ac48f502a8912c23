/*
 * Holds seal parameters, the original seal and its id for one session. The seals getter returns
 * the live list; clearAll empties it and nulls the id and original. The setters are private, so
 * only this class can assign them.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealOriginal;

import java.util.ArrayList;

public class AnySignSealMemcache {
	private ArrayList<SignatureParams> seals = new ArrayList<SignatureParams>();

	private SealOriginal sealOriginal;
	private String sealId;

	private void setSealOriginal(SealOriginal sealOriginal) {
		this.sealOriginal = sealOriginal;
	}

	private void setSealId(String sealId) {
		this.sealId = sealId;
	}

	protected final String getSealId() {
		return sealId;
	}

	protected final SealOriginal getSealOriginal() {
		return sealOriginal;
	}
	protected final ArrayList<SignatureParams> getSeals() {
		return seals;
	}

	/**
	 * 清空memcahce的全部内容
	 */
	public void clearAll() {
		seals.clear();
		sealId = null;
		sealOriginal = null;
	}

}
