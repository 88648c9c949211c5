package com.dorromex.baselib.base.mvp.mosby

/**
 * What a presenter may ask of any screen.
 */
interface MvpView {
    fun showLoadingView()
    fun showContentView()
    fun showEmptyView()
    fun showErrorView()
    fun showProgressDialog()
    fun showProgressDialog(msg: String)
    fun hideProgressDialog()
}
