/*
 * Describes where a signature goes on the document, using one of three rule types: a keyword, an
 * XYZ rectangle or a server-side template id. getInstance fixes the type and its exported RuleType
 * code. The set methods then accept only the matching rule and ignore anything else without error.
 * For XYZ rules, convertRuleToUnit later rewrites the rectangle's right and bottom edges from the
 * signed image's pixel size.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.config.ConfigManager;

import java.io.Serializable;

public class SignRule implements Serializable {

	private static final long serialVersionUID = -977463391317413602L;

	public static enum SignRuleType implements Serializable {
		/** 使用关键字定位坐标 */
		TYPE_KEY_WORD,
		/** 使用XYZ位置坐标 */
		TYPE_XYZ,
		/** 使用业务后台服务器配置 */
		TYPE_USE_SERVER_SIDE_CONFIG;
	}

	public static class XYZRule implements Serializable {

		private static final long serialVersionUID = -6903920405450598857L;

		@ExportedField
		public float Left = 0f;
		@ExportedField
		public float Top = 0f;
		@ExportedField
		public float Right = 0f;
		@ExportedField
		public float Bottom = 0f;
		@ExportedField
		public int Pageno = 1;
		@ExportedField
		public String Unit = "dp";

		/**
		 * @param left
		 *            左上角x坐标（该x为相对于文档最左边大于或等于0的距离）
		 * @param top
		 *            左上角y坐标（该y为相对文档下边缘大于或等于0的距离）
		 * @param right
		 *            右下角x坐标（该x为相对于文档最左边大于或等于x坐标的距离）
		 * @param bottom
		 *            右下角y坐标（该y为相对文档下边缘大于或等于0且y坐标大于y坐标的距离）
		 * @param index
		 *            签章或者个人签名位于文档PDF的第几页（从1开始取值，1=首页）
		 * @param unit
		 *            设定XYZ时坐标系的单位，dp或者pt
		 */
		public XYZRule(float left, float top, float right, float bottom,
				int index, String unit) {
			Left = left;
			Top = top;
			Right = right;
			Bottom = bottom;
			Pageno = index;
			// Any other unit, including null, keeps the default "dp".
			if ("dp".equals(unit) || "pt".equals(unit))
				Unit = unit;
		}

	
		/**
		 * Keeps Left and Top and derives the opposite corner, with y falling downward: Left 10,
		 * Top 200 and a 150 x 120 size give Right 160 and Bottom 80.
		 */
		protected final void setSize(int width, int height) {
			this.Right = this.Left + width;
			this.Bottom = this.Top - height;
		}

	}

	public static class KWRule implements Serializable {
		private static final long serialVersionUID = -1031136544507814433L;

		/**
		 * 手签的位置。
		 * */
		public static enum SigAlignMethod {
			overlap, below_keyword, to_right_of_keyword, at_right_bottom_corner_of_keyword;
		}

		@ExportedField
		public int YOffset = 0;
		@ExportedField
		public int KWOffset = 0;
		@ExportedField
		public int XOffset = 0;
		@ExportedField
		public int KWIndex = 0;
		@ExportedField
		public int Pageno = 1;
		
		@ExportedField
		public String KW;
		@ExportedField
		public int KWPos ;
		
		/**
		 * 构造用于定位文档位置的关键字类对象
		 * 
		 * @param keyword
		 *            关键字
		 * @param xOffset
		 *            关键字的签名位置相对关键字位置的水平偏移量
		 * @param yOffset
		 *            关键字的签名位置相对关键字位置的垂直偏移量
		 * @param index
		 *            签名位于文档PDF的第几页（从1开始取值，1=首页）
		 * @param keyWordIndex
		 *            存在多个关键字时，指定使用的关键字在文档中的顺序index（从1开始取值，1=首个）
		 */
		public KWRule(String keyword, int xOffset, int yOffset, int index,
				int keyWordIndex) {
			this.KW = keyword;
			this.XOffset = xOffset;
			this.YOffset = yOffset;
			this.Pageno = index;
			this.KWIndex = keyWordIndex;
			// Only 0 is replaced by page 1; any keyWordIndex below 1 becomes 1.
			if (index == 0)
				this.Pageno = 1;
			if (keyWordIndex <= 0)
				this.KWIndex = 1;
		}

		/**
		 * 构造用于定位文档位置的关键字类对象
		 * 
		 * @param keyword
		 *            关键字
		 * @param sigAlignMethod
		 *            签名位置相对于关键字的位置，暂不允许为空
		 * @param keyWordOffset
		 *            关键字的签名位置相对关键字位置的水平偏移量
		 * @param index
		 *            签名位于文档PDF的第几页（从1开始取值，1=首页）
		 * @param keyWordIndex
		 *            存在多个关键字时，指定使用的关键字在文档中的顺序index（从1开始取值，1=首个）
		 */
		public KWRule(String keyword, SigAlignMethod sigAlignMethod,
				int keyWordOffset, int index, int keyWordIndex) {
			this.KW = keyword;
            this.KWOffset = keyWordOffset;
			this.Pageno = index;
			this.KWIndex = keyWordIndex;
			// A null sigAlignMethod throws NullPointerException from the switch. KWPos holds the
			// placement as 1 to 4 in enum order, and XOffset and YOffset stay 0 with this
			// constructor.
			switch (sigAlignMethod) {
			case overlap:
				this.KWPos = 1;
				break;
			case below_keyword:
				this.KWPos = 2;
				break;
			case to_right_of_keyword:
				this.KWPos = 3;
				break;
			case at_right_bottom_corner_of_keyword:
				this.KWPos = 4;
				break;
			}
			if (index == 0)
				this.Pageno = 1;
			if (keyWordIndex <= 0)
				this.KWIndex = 1;
		}

	}
	
	@ExportedField
	protected String RuleType;//0-KW, 1-XYZ, 2-Server-Side-Rule
	@ExportedField
	protected String Tid;
	@ExportedField
	protected XYZRule XYZRule;
	@ExportedField
	protected KWRule KWRule_2;
	
	/**
	 * Not exported; it is the type that the setters and convertRuleToUnit check, while RuleType is
	 * its exported code.
	 */
	protected SignRuleType mSignRuleType;
	
	/**
	 * Maps TYPE_KEY_WORD, TYPE_XYZ and TYPE_USE_SERVER_SIDE_CONFIG to "0", "1" and "2"; no rule
	 * object is attached yet.
	 */
	public static SignRule getInstance(SignRuleType signRuleType){
		SignRule rule = new SignRule();
		rule.mSignRuleType = signRuleType;
		switch (signRuleType) {
		case TYPE_KEY_WORD:
			rule.RuleType = "0";
			break;
		case TYPE_XYZ:
			rule.RuleType = "1";
			break;
		case TYPE_USE_SERVER_SIDE_CONFIG:
			rule.RuleType = "2";
			break;
		}

		return rule;
	}
	
	/**
	 * Ignored unless the rule was created as TYPE_KEY_WORD and the keyword is non-empty; nothing
	 * is returned, so a rejected rule leaves KWRule_2 as it was.
	 */
	public void setKWRule(KWRule kWRule){
		if(SignRuleType.TYPE_KEY_WORD != mSignRuleType)
			return;
		if(kWRule == null || kWRule.KW == null)
			return;
		if(kWRule.KW.length() == 0)
			return;
		KWRule_2 = kWRule;
	}
	
	public void setXYZRule(XYZRule xYZRule){
		if(SignRuleType.TYPE_XYZ != mSignRuleType)
			return;
		if(xYZRule == null)
			return;
		// Coordinates are measured up from the document's bottom edge, so Top must be at least
		// Bottom: Left 10, Top 200, Right 160, Bottom 80 is accepted, while Top 80 with Bottom 200
		// is not.
		if (xYZRule.Bottom < 0 || xYZRule.Left < 0 || xYZRule.Top < 0 || xYZRule.Right < 0)
			return;
		if (xYZRule.Top < xYZRule.Bottom || xYZRule.Right < xYZRule.Left)
			return;
		XYZRule = xYZRule;

	}
	
	/**
	 * Accepts only a non-empty tid, and only for TYPE_USE_SERVER_SIDE_CONFIG.
	 */
	public void setServerConfigRule(String tid){
		if(SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG != mSignRuleType)
			return;
		if(tid == null)
			return;
		if(tid.length() == 0)
			return;
		Tid = tid;
	}
	
	/**
	 * Only an XYZ rule with a rectangle set is changed; with "dp", a 300 x 240 pixel image gives
	 * Right = Left + pixelToDp(300) and Bottom = Top - pixelToDp(240).
	 */
	protected final void convertRuleToUnit(ConfigManager configManager, int orgWidth, int orgHeight) {
		if(SignRuleType.TYPE_XYZ != mSignRuleType)
			return;
		
		XYZRule xyzRule =  this.XYZRule;
		if(xyzRule != null) {
			if("dp".equals(xyzRule.Unit)) {
				xyzRule.setSize(configManager.pixelToDp(orgWidth), configManager.pixelToDp(orgHeight));
			} else if("pt".equals(xyzRule.Unit)) {
				xyzRule.setSize(configManager.pixelToPt(orgWidth), configManager.pixelToPt(orgHeight));
			}
		}
	}

}
