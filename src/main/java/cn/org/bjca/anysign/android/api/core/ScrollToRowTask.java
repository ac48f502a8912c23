/*
 * Runnable that smooth-scrolls the owner vertically to a row's offset; row 3 with rowHeight 120
 * gives y 360, and x stays 0.
 */
package cn.org.bjca.anysign.android.api.core;

final class ScrollToRowTask implements Runnable {
    private ScrollSignView owner;
    private final int row;

    ScrollToRowTask(ScrollSignView scrollSignView, int row) {
        owner = scrollSignView;
        this.row = row;
    }

    @Override // java.lang.Runnable
    public final void run() {
        owner.smoothScrollTo(0, row * owner.rowHeight);
    }
}
