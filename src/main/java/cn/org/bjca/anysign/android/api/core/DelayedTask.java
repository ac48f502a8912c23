package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.timer.TimedTask;

final class DelayedTask extends TimedTask {
    private ScrollSignView target;

    // The delay is fixed at 1000; the float argument is not used
    DelayedTask(ScrollSignView scrollSignView, float delay) {
        super(1000.0f);
        target = scrollSignView;
    }

    @Override // cn.org.bjca.anysign.android.api.core.timer.TimedTask
    public final void execute() {
        ScrollSignView.advanceTarget(target);
        finish();
    }
}
