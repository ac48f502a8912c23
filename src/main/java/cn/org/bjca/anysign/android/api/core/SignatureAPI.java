/*
 * Public entry point of the signing API. Every method hands its arguments to one AnySignCore,
 * built from the Context in the constructor, and returns that engine's result unchanged. A session
 * sets the channel and original content, then adds signature, comment and cachet objects and shows
 * their dialogs. It checks readiness with isReadyToGen and builds the request with genSignRequest.
 * The int constants are result codes; SUCCESS (0) is also what CommentConfirmListener puts in a
 * SignResult.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.ISignatureAPI;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

public class SignatureAPI implements ISignatureAPI {

    /** API未初始化 */
    public static final int ERROR_API_NOT_INITED = 31000101;

    /** 非法Channel */
    public static final int ERROR_ILLEGAL_CHANNEL = 31000201;

    /** 用户信息为空 */
    public static final int ERROR_NULL_CHANNEL = 31000202;

    /** 无原文 */
    public static final int ERROR_NULL_ORIGINAL_CONTENT = 31000301;

    /** 待签名内容已设定 */
    public static final int ERROR_ORIGINAL_ALREADY_SET = 31000302;

    /** 非法签名ID */
    public static final int ERROR_SIGNATURE_HAVE_CONTENT = 31000501;
    
    /** 弹窗非法签名ID */
    public static final int ERROR_SIGNATURE_CONFIG_WRONG_INDEX = 31000405;
    
    /** signignIndex非法 */
    public static final int ERROR_WRONG_SIGNINDEX = 31000406;

    /** 非法的证据类型 */
    public static final int ERROR_ADD_EVIDENCE_WRONG_TYPE = 31000503;

    /** 添加空的证据内容 */
    public static final int ERROR_ADD_EVIDENCE_NULL_CONTENT = 31000502;

    /** 未填写相关配置 */
    public static final int ERROR_SIGNATURE_CONFIG_NULL_SIGNER = 31000401;

    /** 未设定签名规则 */
    public static final int ERROR_SIGNATURE_CONFIG_NULL_SIGNRULE = 31000402;

    /** 重复调用SHOWDIALOG */
    public static final int ERROR_DIALOG_IS_REPEAT_CALL = 31000403;
    /** 获取插件对象失败 */
    public static final int ERROR_OUT_OF_MEMORY = 31000404;

    /** 图片签名非法或数据缺失 */
    public static final int ERROR_ILLEGAL_CACHET = 31000701;
    
	/** 无法生成SignRequest */
	public static final int ERROR_GENREQUEST_WRONG_CONFIG = 31000601;
	
	public static final int ERROR_GENREQUEST_NULL_SIGN = 31000602;

	public static final int ERROR_ADDPHOTO_WRONG_INDEX = 31000801;
    
    public static final int SUCCESS = 0x00; 
    


    /** 获取签名核心部分 */
    private AnySignCore engine;

    /**
     * 初始化
     * 
     * @param context
     *            Android上下文
     */
    public SignatureAPI(Context context) {
    	engine = new AnySignCore(context);
    }


    @Override
    public void finalizeAPI() {
        // Only the constructor creates an engine; resetAPI calls reset on this same instance.
        engine.destroy();
    }

    @Override
    public String getAPIVersion() {
        return "AnySign_V1.3.1_MSPS_2.1.1.28399";
    }

    @Override
    public void resetAPI() {
        engine.reset();
    }

    @Override
    public void setContext(Context context) {
        engine.setContext(context);
    }

    @Override
    public int setChannel(String id) {
        // The channel id goes to the engine's setHintSerial.
        return engine.setHintSerial(id);
    }

    @Override
    public int setOrigialContent(OriginalContent orginalContent) {
        return engine.setOriginalContent(orginalContent);
    }

    @Override
    public int addSignatureObj(SignatureObj signatureObj) {
        return engine.addSignature(signatureObj);
    }

    @Override
    public int addEvidence(int signIndex, int EvidenceType,
            byte[] evidenceContent, DataType evidenceContentDataType) {
        // The engine method takes one more argument, passed here as null.
        return engine.addEvidence(signIndex, EvidenceType, evidenceContent, null, evidenceContentDataType);

    }

    @Override
    public int addCommentObj(CommentObj commentObj) {
        return engine.addComment(commentObj);
    }

    @Override
    public int showSignatureDialog(int signatureIndex) {
        // Returns the engine's code for the request; the signature itself arrives later through
        // the listener set with setOnSignatureResultListener.
        return engine.startSignature(signatureIndex);
    }

    @Override
    public int showCommentDialog(int commentIndex) {
        // Confirm, cancel and dismiss of the comment dialog are reported through the result
        // listener, as CommentConfirmListener does.
        return engine.startComment(commentIndex);
    }

    @Override
    public int isReadyToGen() {
        return engine.validateContent();
    }

    @Override
    public Object genSignRequest() {
        // Returns whatever getUploadDataGram produces, typed as Object.
        return engine.getUploadDataGram();
    }

    @Override
    public void setOnSignatureResultListener(
            OnSignatureResultListener listener) {
        engine.setResultListener(listener);
    }

	@Override
	public int addPicAttach(int index, byte[] attachContent,
			DataType attachContentDataType) {
		// Picture data for index goes through the engine's setDataContent.
		return engine.setDataContent(index, attachContent, attachContentDataType);
	}


	@Override
	public int addChachetObj(CachetObj mCachetObj) {
		return engine.addCachet(mCachetObj);
	}

}
