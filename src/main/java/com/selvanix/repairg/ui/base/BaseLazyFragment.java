/*
 * Base fragment whose subclass builds its view once through initView and loads its data once
 * through initData. onViewCreated and setUserVisibleHint both run the same check, so data loads
 * only when the view exists and the page is visible, whichever of the two happens last.
 */
package com.selvanix.repairg.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment：视图只创建一次，initData 在页面第一次对用户可见时调用一次
 */
public abstract class BaseLazyFragment extends Fragment {
    private View rootView;
    private boolean loaded;

    public abstract View initView();

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is returned whenever the view is requested again, so initView runs at
        // most once per fragment instance.
        if (rootView == null) {
            rootView = initView();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lazyLoad();
    }

    /**
     * FragmentPagerAdapter 切到本页时调用，可能早于视图创建
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (!loaded && rootView != null && getUserVisibleHint()) {
            // The flag is set before initData runs, so a visibility change triggered from inside
            // initData cannot start a second load.
            loaded = true;
            initData();
        }
    }

    /**
     * 网络状态变化
     */
    public void onNetChange(int netMobile) {
    }
}
