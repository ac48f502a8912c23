package cn.org.bjca.anysign.android.api.core.domain;

/**
 * Format of evidence and attachment data.
 */
public enum DataType {
	/**
	 * Reordering these constants changes every ordinal.
	 */
	IMAGE_JPEG, IMAGE_GIF, IMAGE_PNG,
	MEDIA_AU, MEDIA_AIFF, MEDIA_WAVE, MEDIA_MIDI, MEDIA_MP4, MEDIA_M4V,
	MEDIA_3G2, MEDIA_3GP2, MEDIA_3GP, MEDIA_3GPP
}
