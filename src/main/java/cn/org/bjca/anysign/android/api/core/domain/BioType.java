package cn.org.bjca.anysign.android.api.core.domain;

/**  
 * @Package: cn.org.bjca.anysign.android.api.core.domain
 * @Description: 生物特征类型
 */
public enum BioType {
	/**
	 * 身份证正面照片
	 */
	PHOTO_SIGNER_IDENTITY_CARD_FRONT,
	/**
	 * 身份证反面照片
	 */
	PHOTO_SIGNER_IDENTITY_CARD_BACK,
	/**
	 * 持签字笔的签署人视频
	 */
	VIDEO_SIGNER_ACTIVE,
	/**
	 * 其他人为清晰的环视或拍视频
	 */
	VIDEO_SIGNER_ACTIVE_OTHER,
	/**
	 * 签署人读用户操作提示的语音
	 */
	SOUND_SIGNER_RETELL,
	
	/**
	 * 其他语音
	 */
    SOUND_SIGNER_OTHER,
}
