/*
 * Stand-in for the pull-to-refresh library's base view (com.handmark.pulltorefresh.library
 * .PullToRefreshBase), which the registries here do not serve. A vertical layout holding a header
 * and the refreshable view: dragging down while the view is at its top opens the header (half the
 * drag), and letting go once it is at least REFRESH_HEIGHT_DP tall calls the refresh listener and
 * keeps the header open until onRefreshComplete. Views placed inside it in a layout go into the
 * refreshable view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told the header's height each time it changes; 0 once it has closed. */
    public interface OnHeaderSizeListener {
        void onHeaderSize(int headerSize);
    }

    public static final int REFRESH_HEIGHT_DP = 60;

    private final T refreshableView;
    private final TextView headerLabel;
    private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy(this);
    private final int refreshHeight;
    private final int touchSlop;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnHeaderSizeListener onHeaderSizeListener;
    private int headerSize;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        FrameLayout header = new FrameLayout(context);
        headerLabel = new TextView(context);
        headerLabel.setGravity(Gravity.CENTER);
        header.addView(headerLabel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context);
        addHeader(header);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        showLabel();
    }

    protected abstract T createRefreshableView(Context context);

    /** Puts the header above the refreshable view. */
    protected void addHeader(View header) {
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public void setOnHeaderSizeListener(OnHeaderSizeListener listener) {
        onHeaderSizeListener = listener;
    }

    /** Ends the refresh the listener was called for and closes the header. */
    public void onRefreshComplete() {
        refreshing = false;
        setHeaderSize(0);
    }

    void showLabel() {
        CharSequence label = refreshing ? loadingLayoutProxy.refreshingLabel
                : headerSize >= refreshHeight ? loadingLayoutProxy.releaseLabel : loadingLayoutProxy.pullLabel;
        CharSequence progress = loadingLayoutProxy.progressLabel;
        headerLabel.setText(progress == null ? label : label + "\n" + progress);
    }

    private void setHeaderSize(int size) {
        if (size == headerSize) {
            return;
        }
        headerSize = size;
        headerLabel.getLayoutParams().height = size;
        headerLabel.requestLayout();
        showLabel();
        if (onHeaderSizeListener != null) {
            onHeaderSizeListener.onHeaderSize(size);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && event.getY() - downY > touchSlop && !refreshableView.canScrollVertically(-1)) {
                    pulling = true;
                    setHeaderSize((int) (event.getY() - downY) / 2);
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && (pulling || event.getY() - downY > touchSlop)) {
                    pulling = true;
                    setHeaderSize(Math.max(0, (int) (event.getY() - downY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (headerSize >= refreshHeight) {
                        refresh();
                    } else {
                        setHeaderSize(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void refresh() {
        refreshing = true;
        setHeaderSize(refreshHeight);
        showLabel();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        // Only a pull down from the top is handled here, so onPullUpToRefresh is never called. The
        // library also refreshes on a pull up from the end when its mode allows it.
        if (onRefreshListener2 != null) {
            onRefreshListener2.onPullDownToRefresh(this);
        }
    }
}
