/*
 * Base fragment that reports visibility changes to subclasses only after its view exists.
 * onViewCreated runs initView and then onViewInited before marking the fragment prepared.
 * setUserVisibleHint stores the visibility and, once the fragment is prepared, calls onVisible or
 * onInVisible. onResume calls onVisible again while the fragment is visible.
 */
package com.ixvirex.sportmusic.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class LazyFragment extends Fragment {

    /**
     * 控制Fragment是否可见
     */
    protected boolean isVisible;
    /**
     * 在onCreateView中的inflate xml已执行
     */
    protected boolean isPrepared;

    /**
     * 添加这个方法加在onViewCreate中确保逻辑代码在Rootview成功之后执行
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        onViewInited();

        // Set only after the init hooks, so onVisible never runs on uninitialized views; a
        // visibility hint that arrives earlier is only stored and replayed here.
        isPrepared = true;
        if (isVisible) {
            onVisible();
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isPrepared) {
            if (isVisibleToUser) {
                onVisible();
            } else {
                onInVisible();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onVisible can therefore run several times: once after view creation and again on each
        // resume while visible.
        if (isVisible) {
            onVisible();
        }
    }

    /**
     * Fragment对用户可见
     */
    protected void onVisible() {}

    /**
     * Fragment对用户不可见
     */
    protected void onInVisible() {}

    /**
     * 在onViewCreated中initView之后调用
     */
    protected void onViewInited() {}

    /**
     * 初始化View，在onViewCreated方法执行
     *
     * @param view
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化View的数据
     */
    protected abstract void initViewData();
}
