// Stands in for the ID card recognition engine (outside code, not in this tree), of the same family as ym.bankcard.ocr.NativeBcOcr: it takes the licence (license.info); none exists, so it refuses every licence.
package ym.idcard.ocr;

public class NativeIdOcr {

	/** The engine's answer to a licence it does not accept (授权失败). */
	public static final int LICENSE_REFUSED = 200;

	/**
	 * Recognizes an ID card inside rect (left, top, right, bottom) of an NV21 frame. Returns 1 with
	 * the card's GBK JSON in result, 0 when no card is found yet, 100 for an expired engine, or a
	 * licence/engine refusal code (101, 200, 300, 900, 901).
	 */
	public int RecYuvImg(byte[] yuv, int width, int height, int[] rect, byte[] license, byte[] result) {
		return LICENSE_REFUSED;
	}
}
