/*
 * On every touch, copies the content view's focused rectangle into the owner's focusedRect, then
 * returns false so the touch still reaches other handlers.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;

final class FocusRectListener implements View.OnTouchListener {
    private ScrollSignView owner;

    FocusRectListener(ScrollSignView scrollSignView) {
        owner = scrollSignView;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        owner.contentView.getFocusedRect(owner.focusedRect);
        return false;
    }
}
