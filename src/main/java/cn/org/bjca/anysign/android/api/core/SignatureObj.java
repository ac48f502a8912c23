/*
 * A signature item with its dialog settings: the constructor sets the content id, placement rule
 * and signer. The public fields size the dialog (800 x 600 by default) and the signature area (150
 * x 120), hold an optional custom plugin and title span, and switch recording of the drawn track.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.twoscreen.api.CustomSignature;

public class SignatureObj extends Signature {

	private static final int DEFAULT_WIDTH = 150;
	private static final int DEFAULT_HEIGHT = 120;
	private static final int DEFAULT_DIALOG_WIDTH = 800;
	private static final int DEFAULT_DIALOG_HEIGHT = 600;
	
	public int single_dialog_width = DEFAULT_DIALOG_WIDTH;
	public int single_dialog_height = DEFAULT_DIALOG_HEIGHT;
	public float single_width = DEFAULT_WIDTH;
	public float single_height = DEFAULT_HEIGHT;
	
    /**自定义插件*/
	public CustomSignature customSignature;
	
	
	public int titleSpanFromOffset;
	public int titleSpanToOffset;
	public String title;
	/** 是否需要开启绘制手迹的数据，默认为false */
	public boolean enableSignatureRecording = false;
	public SignatureObj(int cid, SignRule signRule, Signer signer) {
		this.Cid = cid;
		this.SignRule = signRule;
		this.Signer = signer;
	}

}
