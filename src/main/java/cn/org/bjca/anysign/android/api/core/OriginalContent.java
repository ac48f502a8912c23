package cn.org.bjca.anysign.android.api.core;

/**
 * The content to be signed: its bytes go out as Base64 Data, the type as Format, and the task id
 * becomes the form's WONo.
 */
public class OriginalContent extends DataObj {
	private String taskId;

	public OriginalContent(int type, byte[] content, String taskId) {
		this.Format = String.valueOf(type);
		// NO_WRAP keeps the Base64 on one line. Format holds the type as decimal text, for example
		// 3 becomes "3".
		this.Data = android.util.Base64.encodeToString(content, android.util.Base64.NO_WRAP);
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}
}
