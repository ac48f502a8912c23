// Stands in for the native bank card recognition engine loaded as "BcEngine" behind ym.bankcard.ocr.NativeBcOcr (a Robolectric shadow of the natives the project calls): it takes the licence (license.info); none exists, so it refuses every licence.
package ym.bankcard.ocr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeBcOcr.class)
public class ShadowNativeBcOcr {

	/** The engine's answer to a licence it does not accept (授权失败). */
	public static final int LICENSE_REFUSED = 200;

	@Implementation
	protected int Initialize() {
		return 1;
	}

	@Implementation
	protected int closeOCR(long[] ps) {
		ps[0] = 0L;
		return 1;
	}

	@Implementation
	protected int RecognizeFile(byte[] szFileName, byte[] BankCardModelPath, int nResultPro, byte[] szRecogResult) {
		return LICENSE_REFUSED;
	}

	@Implementation
	protected int RecYuvImg(byte[] pImgData, int width, int height, int[] lpRectCredit, int[] pProductArray, byte[] pNumberArray) {
		return LICENSE_REFUSED;
	}
}
