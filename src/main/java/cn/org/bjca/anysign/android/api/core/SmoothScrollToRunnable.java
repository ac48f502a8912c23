/*
 * Smoothly scrolls a ScrollSignView to a row (y = position × rowHeight). If the current row is
 * being edited, it then places the input cursor.
 */
package cn.org.bjca.anysign.android.api.core;

final class SmoothScrollToRunnable implements Runnable {

	private final int position;
	private ScrollSignView scrollView;

	SmoothScrollToRunnable(ScrollSignView scrollView, int position) {
		this.scrollView = scrollView;
		this.position = position;
	}

	public final void run() {
		scrollView.smoothScrollTo(0, position * scrollView.rowHeight);

		if (scrollView.isEditingRow(scrollView.currentRow)) {
			// The shifts halve the values: with areaWidth 200, x = scrollAnchor[1] + 100, and y is
			// half the row height minus the gap between view height and scrollAnchor[0].
			scrollView.showInputCursor(scrollView.scrollAnchor[1] + (scrollView.areaWidth >> 1),
					(scrollView.rowHeight >> 1)
							- (scrollView.getHeight() - scrollView.scrollAnchor[0]));
		}
	}

}
