/*
 * Once a smooth scroll finishes, starts a further smooth scroll of the view to position zero.
 */
package com.handmark.pulltorefresh.library;

class i implements PullToRefreshBase.OnSmoothScrollFinishedListener {
    final PullToRefreshBase refreshView;

    i(PullToRefreshBase refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    public void onSmoothScrollFinished() {
        refreshView.smoothScrollTo(0, 200L, 225L, null);
    }
}
