/*
 * Carries a comment's sizes, its input mode and its commitment hash on top of the Signature
 * fields. The constructor fills only the inherited id, rule and signer, so the comment fields keep
 * their defaults (50 wide, 75 high, 25 per line) until set.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;

/**
 * 描述：批注对象 <br>
 * ---------------------<br>
 * 功能：承载批注对象的签名参数和内容 <br>
 * ---------------------<br>
 * <br>
 * 
 * 
 * 
 */
public class CommentObj extends Signature {
	/** 默认宽度 */
	protected static final int DEFAULT_MASS_WORD_WIDTH = 50;
	/** 默认高度 */
	protected static final int DEFAULT_MASS_WORD_HEIGHT = 75;

	/**
	 * 默认批注宽度50，批注高度75.
	 */
	public int mass_word_width = DEFAULT_MASS_WORD_WIDTH;

	/**
	 * 默认75
	 */
	public int mass_word_height = DEFAULT_MASS_WORD_HEIGHT;

	/** 马赛克文字输入方式，默认为滚动条方式 */
	protected CommentInputType mass_dlg_type = CommentInputType.Scrollable;

	/**
	 * 默认值为25
	 */
	public int mass_words_in_single_line = 25;

	/**
	 * 待签署内容的Hash值，该属性由底层库自动设置。
	 */
	public String commitment;

	public CommentObj(int tid, SignRule kwRule, Signer signer) {
		this.Cid = tid;
		// Any SignRule type is accepted here, despite the parameter name.
		this.SignRule = kwRule;
		this.Signer = signer;
	}
}
