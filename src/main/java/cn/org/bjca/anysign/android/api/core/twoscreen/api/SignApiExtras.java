package cn.org.bjca.anysign.android.api.core.twoscreen.api;

/**
 * Sizing and release calls shared by the handwriting views.
 */
public interface SignApiExtras {
	void adjustViewDip();

	/**
	 * Releases the view's resources; the view is not used afterwards.
	 */
	void destroy();
}
