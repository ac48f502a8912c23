/*
 * Touch listener that returns false for every event, so it consumes nothing and the view's own
 * handling proceeds.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener {
    private ScrollSignView owner;

    NoOpTouchListener(ScrollSignView scrollSignView) {
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
