/*
 * Ties a stroke-tracking view to a ScrollSignView. Each tracked point and motion event is passed
 * to the scroll view. The sign area under the pen is marked incomplete while points arrive and
 * completed when a path ends.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.twoscreen.TouchTrackView;

/**
 * Routes touch tracking to the scroll view. The unusedX, unusedY and unused arguments are
 * not passed to the superclass.
 */
final class DrawingTouchHandler extends TouchTrackView {
    private ScrollSignView owner;

    DrawingTouchHandler(ScrollSignView scrollSignView, Context context, ConfigManager configManager, int width, int height, int unusedX, int unusedY, boolean unused, boolean antialias) {
        super(context, configManager, width, height, 0, 0, false, antialias);
        owner = scrollSignView;
    }

    @Override // cn.org.bjca.anysign.android.api.core.twoscreen.TouchTrackView
    public final void onPoint(Point point) {
        // The scroll view handles the point and retargets its cell before currentIndex is
        // recomputed, and only then does the base class process the point.
        owner.handlePoint(point);
        ScrollSignView.targetWrittenCell(owner, point);
        owner.currentIndex = owner.findCurrentIndex();
        // A currentIndex of -1, or one at or past the list size, means no sign area, so nothing is
        // marked.
        if (-1 < owner.currentIndex && owner.currentIndex < owner.signAreas.size()) {
            owner.signAreas.get(owner.currentIndex).completed = false;
        }
        super.onPoint(point);
    }

    @Override // cn.org.bjca.anysign.android.api.core.twoscreen.TouchTrackView
    public final void onMotion(MotionEvent motionEvent) {
        // Forwarded only; the base class does not see these events.
        owner.handleMotionEvent(motionEvent);
    }

    @Override // cn.org.bjca.anysign.android.api.core.twoscreen.TouchTrackView
    public final void onPath(float[] path) {
        // Unlike onPoint, this does not call the base class.
        ScrollSignView.startPause(owner, path);
        owner.currentIndex = owner.findCurrentIndex();
        if (-1 < owner.currentIndex && owner.currentIndex < owner.signAreas.size()) {
            owner.signAreas.get(owner.currentIndex).completed = true;
        }
    }

    @Override // cn.org.bjca.anysign.android.api.core.twoscreen.TouchTrackView
    public final void onMotionEnd(MotionEvent motionEvent) {
        owner.handleMotionEvent(motionEvent);
    }
}
