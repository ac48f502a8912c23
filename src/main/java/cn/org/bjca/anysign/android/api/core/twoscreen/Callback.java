/*
 * Listener whose onComplete is called once a RedrawTask finishes its delayed repaint.
 */
package cn.org.bjca.anysign.android.api.core.twoscreen;

public interface Callback {
	void onComplete();
}
