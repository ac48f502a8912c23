package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.twoscreen.TouchTrackView;

/**
 * Routes touch tracking to the scroll view. The third through sixth ints and the first flag are
 * not passed to the superclass.
 */
final class DrawingTouchHandler extends TouchTrackView {
    private ScrollSignView owner;

    DrawingTouchHandler(ScrollSignView scrollSignView, Context context, ConfigManager configManager, int i, int i2, int i3, int i4, boolean z, boolean z2) {
        super(context, configManager, i, i2, 0, 0, false, z2);
        owner = scrollSignView;
    }

    @Override // cn.org.bjca.anysign.android.api.core.twoscreen.TouchTrackView
    public final void onPoint(Point point) {
        owner.handlePoint(point);
        ScrollSignView.targetWrittenCell(owner, point);
        owner.currentIndex = owner.findCurrentIndex();
        if (-1 < owner.currentIndex && owner.currentIndex < owner.signAreas.size()) {
            owner.signAreas.get(owner.currentIndex).completed = false;
        }
        // The owner is updated before the superclass handles the point.
        super.onPoint(point);
    }

    @Override // cn.org.bjca.anysign.android.api.core.twoscreen.TouchTrackView
    public final void onMotion(MotionEvent motionEvent) {
        owner.handleMotionEvent(motionEvent);
    }

    @Override // cn.org.bjca.anysign.android.api.core.twoscreen.TouchTrackView
    public final void onPath(float[] fArr) {
        ScrollSignView.startPause(owner, fArr);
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
