/*
 * Runnable that calls smoothScrollToCenter with the same arguments as ConditionalScrollTask,
 * derived from scrollAnchor, areaWidth and rowHeight, but without its check.
 */
package cn.org.bjca.anysign.android.api.core;

final class ScrollToCenterTask implements Runnable {
    private ScrollSignView owner;

    ScrollToCenterTask(ScrollSignView scrollSignView) {
        owner = scrollSignView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScrollSignView.smoothScrollToCenter(owner, owner.scrollAnchor[1] + (owner.areaWidth >> 1), (owner.rowHeight >> 1) - (owner.getHeight() - owner.scrollAnchor[0]));
    }
}
