/*
 * Scrolls a ScrollSignView at once to a row: y = position × rowHeight, so row 3 with 40px rows
 * goes to 120.
 */
package cn.org.bjca.anysign.android.api.core;

final class ScrollToRunnable implements Runnable {

	private final int position;
	private ScrollSignView scrollView;

	ScrollToRunnable(ScrollSignView scrollView, int position) {
		this.scrollView = scrollView;
		this.position = position;
	}

	public final void run() {
		scrollView.scrollTo(0, position * scrollView.rowHeight);
	}

}
