/*
 * Holds the working set for one signing session: signature, data and cachet lists, plus the user
 * and task ids. The getters return the live lists, so callers add to and remove from them
 * directly. clearAll empties the lists and resets both ids to null.
 */
package cn.org.bjca.anysign.android.api.core;

import java.util.ArrayList;

public class AnySignMemcache {
	private ArrayList<Signature> signatures = new ArrayList<Signature>();

	private ArrayList<DataObj> dataObjs = new ArrayList<DataObj>();

	private ArrayList<CachetObj> cachets = new ArrayList<CachetObj>();

	protected final String getUserId() {
		return userId;
	}

	protected final void setUserId(String userId) {
		this.userId = userId;
	}

	protected final String getTaskId() {
		return taskId;
	}

	protected final void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	private String userId;

	private String taskId;

	protected final ArrayList<Signature> getSignatures() {
		return signatures;
	}

	/**
	 * 清空memcahce的全部内容
	 */
	public void clearAll() {
		// The list objects are kept and emptied, so references held earlier see the cleared state.
		signatures.clear();
		dataObjs.clear();
		cachets.clear();
		userId = null;
		taskId = null;
	}

	/**
	 * 获取DataObj的引用
	 * 
	 * @return 获取DataObj的引用
	 */
	protected final ArrayList<DataObj> getDataObjs() {
		return dataObjs;
	}

	/**
	 * 获取Cachet的引用
	 * 
	 * @return 获取Cachet的引用
	 */
	protected final ArrayList<CachetObj> getCachets() {
		return cachets;
	}

}
