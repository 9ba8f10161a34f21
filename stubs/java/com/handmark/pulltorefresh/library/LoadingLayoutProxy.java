/*
 * Stand-in for the pull-to-refresh library's label setter (com.handmark.pulltorefresh.library
 * .LoadingLayoutProxy): the texts the header of a PullToRefreshBase shows while pulled, ready to be
 * let go, and refreshing, with an optional progress line under them.
 */
package com.handmark.pulltorefresh.library;

public class LoadingLayoutProxy {
    private final PullToRefreshBase<?> refreshView;
    CharSequence pullLabel = "Pull to refresh";
    CharSequence releaseLabel = "Release to refresh";
    CharSequence refreshingLabel = "Refreshing";
    CharSequence progressLabel;

    LoadingLayoutProxy(PullToRefreshBase<?> refreshView) {
        this.refreshView = refreshView;
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        refreshView.showLabel();
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
        refreshView.showLabel();
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
        refreshView.showLabel();
    }

    public void setProgressLabel(CharSequence label) {
        progressLabel = label;
        refreshView.showLabel();
    }
}
