package com.handmark.pulltorefresh.library;

class i implements PullToRefreshBase.OnSmoothScrollFinishedListener {
    final PullToRefreshBase a;

    i(PullToRefreshBase refreshView) {
        a = refreshView;
    }

    @Override
    public void onSmoothScrollFinished() {
        // Runs once the smooth scroll ends and starts a follow-up call on the same view with
        // target 0 and no listener.
        PullToRefreshBase.access$5400(a, 0, 200L, 225L, null);
    }
}
