/*
 * Calls smoothScrollToCenter only when needsScroll approves targetIndex.
 */
package cn.org.bjca.anysign.android.api.core;

final class ConditionalScrollTask implements Runnable {
    private ScrollSignView owner;

    ConditionalScrollTask(ScrollSignView scrollSignView) {
        owner = scrollSignView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (owner.needsScroll(owner.targetIndex)) {
            // Example: scrollAnchor[0] 600, scrollAnchor[1] 50, areaWidth 200, rowHeight 100 and
            // height 800 give x 150 and y 50 - 200 = -150.
            ScrollSignView.smoothScrollToCenter(owner, owner.scrollAnchor[1] + (owner.areaWidth >> 1), (owner.rowHeight >> 1) - (owner.getHeight() - owner.scrollAnchor[0]));
        }
    }
}
