package cn.org.bjca.anysign.android.api.core.domain;

/**
 * Cid bands: signatures at 200 + index, comments at 300 + index, data attachments at 500 + index,
 * each band 100 wide.
 */
public final class ContextID {
	private static final int SINGLE_INPUT = 200;
	private static final int MASS_INPUT = 300;
	private static final int DATA_INPUT = 500;
	private static final int BAND = 100;

	public static boolean isSingleInput(int cid) {
		// Each band includes its lower bound and excludes its upper. For example, 250 is a
		// signature, 300 to 399 are comments, and 400 to 499 belong to no band.
		return cid >= SINGLE_INPUT && cid < SINGLE_INPUT + BAND;
	}

	public static boolean isMassInput(int cid) {
		return cid >= MASS_INPUT && cid < MASS_INPUT + BAND;
	}

	public static boolean isDataInput(int cid) {
		return cid >= DATA_INPUT && cid < DATA_INPUT + BAND;
	}
}
