/*
 * Fragment form of the presenter screen: the presenter is created and attached in onCreate, before
 * the view is inflated, and detached in onDestroy. The state methods search the fragment's own
 * view, which is null before onCreateView and after onDestroyView, and then they do nothing.
 */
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
        // Builds the type argument P by reflection through its no-argument constructor.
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
        // Runs after onDestroyView, so between the two, presenter calls to the state methods find
        // no view and do nothing.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showLoadingView() {
        LoadingLayout.show(getView(), LoadingLayout::showLoading);
    }

    @Override
    public void showContentView() {
        LoadingLayout.show(getView(), LoadingLayout::showContent);
    }

    @Override
    public void showEmptyView() {
        LoadingLayout.show(getView(), LoadingLayout::showEmpty);
    }

    @Override
    public void showErrorView() {
        LoadingLayout.show(getView(), LoadingLayout::showError);
    }
}
