package com.dorromex.baselib.base.mvp;

import android.os.Bundle;

import com.dorromex.baselib.base.BaseFragment;
import com.dorromex.baselib.base.mvp.mosby.MvpView;
import com.dorromex.baselib.view.LoadingLayout;

/**
 * A fragment with a presenter; the fragment is the presenter's view from creation to destruction.
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends BasePresenter<V>> extends BaseFragment
        implements MvpView {
    protected P presenter;

    public P createPresenter() {
        return BasePresenter.create(this, BaseMvpFragment.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    private LoadingLayout loadingLayout() {
        return getView() == null ? null : LoadingLayout.find(getView());
    }

    @Override
    public void showLoadingView() {
        if (loadingLayout() != null) loadingLayout().showLoading();
    }

    @Override
    public void showContentView() {
        if (loadingLayout() != null) loadingLayout().showContent();
    }

    @Override
    public void showEmptyView() {
        if (loadingLayout() != null) loadingLayout().showEmpty();
    }

    @Override
    public void showErrorView() {
        if (loadingLayout() != null) loadingLayout().showError();
    }
}
