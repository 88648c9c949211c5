/*
 * Hosts the home screen with a bottom tab bar whose items and fragment switching come from
 * MainPresenter. It reacts to launch and new intents that carry push data or a target tab. On
 * creation it shows either a stored startup guide dialog or, if there is none, a launch ad. It
 * also runs a selection-delete mode: onItemDelete overlays a DeleteActionView and hides the tab
 * bar, SelectionManager notifications update the overlay's counts, and onCancel or the back key
 * undo it. Tab changes after the first may show an interstitial ad.
 */
package com.calvelin.gallery.android.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.jalladex.adshell.http.AdBean
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R.id
import com.calvelin.gallery.android.data.entity.AdConfigBean
import com.calvelin.gallery.android.data.entity.PushBean
import com.calvelin.gallery.android.mvp.presenter.MainPresenter
import com.calvelin.gallery.android.mvp.view.MainView
import com.calvelin.gallery.android.views.BottomNavigationViewEx
import com.calvelin.gallery.android.views.DeleteActionView
import com.dorromex.baselib.base.mvp.BaseMvpActivity
import ad.home.HomeTabAdManager
import ad.home.ImageLoaderHolder
import app.album.util.DeleteActionCallback
import app.album.util.FragmentSwitcher
import app.album.util.NotificationHelper
import app.ui.dialog.ExitDialog
import app.ui.dialog.guide.GuideDialog
import app.update.UpdateChecker
import com.calvelin.gallery.android.data.SelectionManager
import com.dorromex.baselib.utils.ResUtils
import com.adsdk.shell.operation.handler.AdClickHandler
import app.log.Logger
import java.util.Observable
import java.util.Observer

/**
 * "/gallery/homepage" is the route NotificationReceiver builds to reach this activity with a "tab"
 * extra.
 */
@Route(path = "/gallery/homepage")
class MainActivity : BaseMvpActivity<MainView, MainPresenter>(), MainView, DeleteActionCallback,
    Observer {

    override fun getLayoutResId(): Int = R.layout.activity_main
    private var deleteActionView: DeleteActionView? = null
    /**
     * Set by onItemDelete and cleared by onCancel. It blocks a second delete overlay, and it makes
     * back cancel deletion instead of asking to exit.
     */
    private var deleteActionShowing = false
    private var exitDialog: ExitDialog? = null
    private var guideView: GuideDialog? = null
    private var savedState: Bundle? = null
    /**
     * Stays true until the first onTabSelected callback, which then skips the tab interstitial;
     * later callbacks can show it.
     */
    private var initialTabPending = true  // 标记是否处于初始 Tab 恢复阶段

    override fun assignViews() {
        // 重启时清理所有 Fragment
        if (savedState != null) {
            // savedState is non-null only when the activity is recreated from a saved bundle. The
            // fragments the FragmentManager restored are removed so that switchTab(0) starts from
            // a clean set.
            Logger.log("MainActivity重启，需要重新绘制")
            FragmentSwitcher.removeAllFragments(supportFragmentManager)
        }

        // The same presenter menu list drives the bar, the interstitial lookup and the tab search
        // in handleIntent, so their positions line up.
        findViewById<BottomNavigationViewEx>(id.navView).setBottomItems(presenter.getMenuItems())
        presenter.switchTab(0)
        UpdateChecker.checkUpdate(this, ResUtils.getColor(R.color.shallowBlue))
        // 注册 Tab 切换回调
        findViewById<BottomNavigationViewEx>(id.navView).setOnTabSelectedListener(object : BottomNavigationViewEx.TabSelectedListener {
            override fun onTabSelected(position: Int) {
                // The switch runs before the first-callback check, so even the skipped callback
                // still changes the content.
                presenter.switchTab(position)
                // 跳过初始 Tab 的首次回调
                if (initialTabPending) {
                    initialTabPending = false
                    return
                }
                if (position >= 0 && position < presenter.getMenuItems().size) {
                    HomeTabAdManager.getInstance().showTabInterstitial(presenter.getMenuItems()[position], activity)
                }
            }
        })
        handleIntent(intent)
        presenter.requestFloatAd()
        // 刷新常驻通知
        NotificationHelper.getInstance().refreshResidentNotification(this@MainActivity)
    }


    override fun registerEvents() {
        // 监听选择状态变化
        SelectionManager.observable.addObserver(this)
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter(supportFragmentManager)
    }

    override fun onItemDelete(listener: DeleteActionView.DeleteActionListener) {
        // A call while the delete overlay is already showing is ignored.
        if (deleteActionShowing) return
        deleteActionShowing = true

        // 创建删除操作视图
        deleteActionView = DeleteActionView(this).apply {
            onDeleteActionListener = listener
        }

        // 添加到根布局
        (findViewById<View>(android.R.id.content) as ViewGroup).addView(deleteActionView)

        // 显示删除操作
        deleteActionView?.showActions()

        // 隐藏底部导航栏
        findViewById<BottomNavigationViewEx>(id.navView)
            .animate()
            .alpha(0f)
            .translationY(findViewById<BottomNavigationViewEx>(id.navView).height.toFloat())
            .setDuration(300)
            .withEndAction {
                // INVISIBLE rather than GONE keeps the bar's layout space after it fades out and
                // slides down by its own height over 300 ms.
                findViewById<BottomNavigationViewEx>(id.navView).visibility = View.INVISIBLE
            }
            .start()
    }

    override fun onCancel() {
        deleteActionShowing = false
        // 隐藏删除操作
        deleteActionView?.let {
            it.hideActions()
            it.onDeleteActionListener = null
        }

        // 显示底部导航栏
        findViewById<BottomNavigationViewEx>(id.navView).animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(300)
            .withStartAction {
                // The bar is made visible before the 300 ms fade back in, so the animation can be
                // seen.
                findViewById<BottomNavigationViewEx>(id.navView).visibility = View.VISIBLE
            }
            .start()

        // 清除选择状态
        SelectionManager.clearSelection()
    }

    /**
     * Reads two independent extras. "data" holds PushBean JSON whose type picks an H5 page, an
     * ARouter uri or an external browsable link. "tab" holds a fragment path to select.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.let {
            if (it.hasExtra("data")) {
                val originScheme = it.getStringExtra("data") ?: ""
                // A blank "data" string returns from the whole method, so a "tab" extra on the
                // same intent is not handled.
                if (originScheme.isBlank()) {
                    return
                }

                try {
                    // Malformed JSON, or a failed navigation or start, lands in the empty catch
                    // below, so a bad push payload does nothing.
                    val pushBean = GsonUtils.fromJson(originScheme, PushBean::class.java)
                    val type = pushBean.type
                    when (type) {
                        "h5" -> {
                            // 打开h5界面
                            ARouter.getInstance().build("/base/h5").withString("url", pushBean.url).navigation()
                        }
                        "app" -> {
                            // 打开APP界面
                            ARouter.getInstance().build(Uri.parse(pushBean.url)).navigation()
                        }
                        "uri" -> {
                            // 深度链接跳转
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(pushBean.url))
                            // 只交给可从网页打开的界面，链接到不了应用内或别的应用的私有界面
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }
                        else -> {
                            // 未定义，暂不处理
                        }
                    }
                } catch (_: Exception) {}
            }

            if (it.hasExtra("tab")) {
                // 跳转到指定Tab页面
                val path = it.getStringExtra("tab")

                // 找到对应的tab位置，找不到时选中第一个
                var index = 0
                // Walks the menu items, counting positions. For example, a "tab" of
                // "/swap/fragment" that matches the third item gives index 2, while no match
                // leaves index 0.
                var position = 0
                for (menuItem in this.presenter.getMenuItems()) {
                    if (menuItem.url == path) {
                        index = position
                        break
                    }
                    position++
                }

                findViewById<BottomNavigationViewEx>(id.navView).selectTab(index)
            }
        }
    }

    /**
     * When the activity receives a new intent instead of being created, its extras get the same
     * push and tab handling.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bundle is kept before super.onCreate runs, so it is already stored when the
        // recreation check in assignViews reads it.
        savedState = savedInstanceState
        super.onCreate(savedInstanceState)
        checkStartupGuide()
    }

    /**
     * 检查启动引导弹窗，未展示引导时展示开屏广告
     */
    private fun checkStartupGuide() {
        // The guide and the launch ad never both show: the ad runs only when no guide dialog was
        // shown.
        val noGuideShown = showGuideIfNeeded()
        if (noGuideShown) {
            // 未展示引导弹窗，展示开屏广告
            HomeTabAdManager.getInstance().showLaunchAd(this@MainActivity)
        }
    }

    /**
     * 展示启动引导弹窗
     */
    private fun showGuideIfNeeded(): Boolean {
        // Returns true when no guide is shown: there is no stored "SP_MAIN_GUIDE" JSON, the JSON
        // parses to null, or the guide has an empty imageUrl.
        val guideJson = SPUtils.getInstance().getString("SP_MAIN_GUIDE", null)
        if (!guideJson.isNullOrEmpty()) {
            val guideBean : AdConfigBean.GuideBean? = GsonUtils.fromJson(guideJson, GuideTypeToken().type)
            if (guideBean != null) {
                // 展示引导视图
                if (guideBean.imageUrl.isEmpty()) {
                    // 引导图标为空，不展示引导页面
                    return true
                }
                guideView = GuideDialog(this@MainActivity, guideBean, object : GuideDialog.OnGuideClickListener {
                    override fun onGuideClick(guideType: Int, data: String) {
                        // Type 0 treats data as an ARouter uri. Any other type treats it as a tab
                        // key, which the presenter turns into an index.
                        if (guideType == 0) {
                            // 跳转
                            val uri = Uri.parse(data)
                            ARouter.getInstance().build(uri).navigation()
                        } else {
                            // Tab点击事件
                            val index = presenter.getTabIndex(data)
                            findViewById<BottomNavigationViewEx>(id.navView).selectTab(index)
                        }
                    }
                })
                guideView?.show()
                return false
            }
        }
        return true
    }


    override fun onBackPressed() {
        // Back first leaves delete mode. Otherwise it opens a fresh ExitDialog unless one is
        // already showing, and only that dialog's exit callback finishes the activity.
        if (deleteActionShowing) {
            onCancel()
        } else if (exitDialog == null || !exitDialog!!.isShowing) {
            exitDialog = ExitDialog(this, object : ExitDialog.OnExitListener {
                override fun onExit() {
                    finish()
                }

            })
            exitDialog?.show()
        }
    }

    /**
     * Called on SelectionManager changes; it copies the selected and total counts into the delete
     * overlay if one exists.
     */
    override fun update(o: Observable?, arg: Any?) {
        deleteActionView?.apply {
            updateSelection(SelectionManager.selectedCount, SelectionManager.totalCount)
        }
    }

    /**
     * Reveals the float ad container with its image and close button. Closing hides only the
     * container, and an image tap passes the ad data to AdClickHandler.
     */
    override fun showFloatAd(data: AdBean.OperationData) {
        findViewById<LinearLayout>(id.flXmLayout).visibility = View.VISIBLE
        findViewById<ImageView>(id.ivXmClose).visibility = View.VISIBLE
        findViewById<ImageView>(id.ivXmImage).visibility = View.VISIBLE
        ImageLoaderHolder.getLoader().loadUrl(findViewById(id.ivXmImage), data.imgUrl)
        // 关闭
        findViewById<ImageView>(id.ivXmClose).setOnClickListener {
            findViewById<LinearLayout>(id.flXmLayout).visibility = View.GONE
        }
        findViewById<ImageView>(id.ivXmImage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AdClickHandler.getInstance().handleClick(data)
            }
        })
    }

    /**
     * Unregistering undoes registerEvents, so SelectionManager stops calling update on a destroyed
     * activity.
     */
    override fun onDestroy() {
        // 清理所有监听器和引用
        deleteActionView?.onDeleteActionListener = null
        deleteActionView = null
        guideView?.dismiss()
        SelectionManager.observable.deleteObserver(this)
        super.onDestroy()
    }
}
