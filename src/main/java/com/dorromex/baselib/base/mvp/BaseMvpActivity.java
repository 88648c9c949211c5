/*
 * Screen with a presenter: it is created and attached before BaseActivity.onCreate, so the
 * assignViews and registerEvents hooks can use it, and detached in onDestroy. The four state
 * methods switch the first LoadingLayout under the window's decor view; a layout without one makes
 * them do nothing.
 */
package com.dorromex.baselib.base.mvp;

import android.os.Bundle;

import com.dorromex.baselib.base.BaseActivity;
import com.dorromex.baselib.base.mvp.mosby.MvpView;
import com.dorromex.baselib.view.LoadingLayout;

/**
 * A screen with a presenter; the screen is the presenter's view from creation to destruction.
 */
public abstract class BaseMvpActivity<V extends MvpView, P extends BasePresenter<V>> extends BaseActivity
        implements MvpView {
    protected P presenter;

    public P createPresenter() {
        // Builds the type argument P by reflection through its no-argument constructor; override
        // this when the presenter needs arguments.
        return BasePresenter.create(this, BaseMvpActivity.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which runs the hooks.
        presenter = createPresenter();
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detaching drops the screen and clears the presenter's pending requests.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showLoadingView() {
        LoadingLayout.show(getWindow().getDecorView(), LoadingLayout::showLoading);
    }

    @Override
    public void showContentView() {
        LoadingLayout.show(getWindow().getDecorView(), LoadingLayout::showContent);
    }

    @Override
    public void showEmptyView() {
        LoadingLayout.show(getWindow().getDecorView(), LoadingLayout::showEmpty);
    }

    @Override
    public void showErrorView() {
        LoadingLayout.show(getWindow().getDecorView(), LoadingLayout::showError);
    }
}
