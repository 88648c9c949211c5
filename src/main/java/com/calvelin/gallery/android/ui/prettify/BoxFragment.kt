/*
 * Builds a home tab with a rotating banner, a grid of hot functions, grouped template rows and a
 * native ad, all filled from one presenter request. assignViews sets up the toolbar and wires each
 * list to its adapter. It then starts the ad load and calls presenter.getList. The presenter
 * answers through setListData or setListErrData, which switch the loading layout to content or
 * error. Taps report an event and then route, with url type 1 as an in-app path and 2 as the web
 * page route.
 */
package com.calvelin.gallery.android.ui.prettify

import android.app.Activity
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.adapter.BoxFuncAdapter
import com.calvelin.gallery.android.adapter.BoxTemplateAdapter
import com.calvelin.gallery.android.data.entity.BannerBean
import com.calvelin.gallery.android.data.entity.BoxGroupBean
import com.calvelin.gallery.android.data.entity.BoxListBean
import com.calvelin.gallery.android.mvp.presenter.BoxPresenter
import com.calvelin.gallery.android.mvp.view.BoxView
import com.calvelin.gallery.android.widgets.decoration.GridMarginDecoration
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener
import com.dorromex.baselib.base.mvp.BaseMvpFragment
import com.dorromex.baselib.view.LoadingLayout
import app.adsdk.core.model.AdRequest
import app.ad.sdk.type.AdPlatform
import app.ad.sdk.type.AdType
import ad.home.ImageLoaderHolder
import app.base.ad.loader.AdLoader
import com.blankj.utilcode.util.ScreenUtils
import app.album.analytics.ActionType
import app.album.analytics.AdEventReporter
import app.album.analytics.UserEventReporter
import app.album.util.BaseAdListener
import com.blankj.utilcode.util.SizeUtils

@Route(path = "/treasure/fragment")
class BoxFragment : BaseMvpFragment<BoxView, BoxPresenter>(), BoxView {

    /**
     * Read and written only by the banner click listener.
     */
    private var lastClickTime: Long = 0  // 记录上次点击时间

    override fun getLayoutResId(): Int = R.layout.fragment_box

    /**
     * The banner, lists and listeners are set up before presenter.getList, so a response arriving
     * through setListData finds the banner adapter in place.
     */
    override fun assignViews(view: View) {
        requireView().findViewById<Toolbar>(R.id.toolBar).title = "趣玩图"
        requireView().findViewById<Toolbar>(R.id.toolBar).navigationIcon = null
        requireView().findViewById<Toolbar>(R.id.toolBar).inflateMenu(R.menu.menu_setting)
        requireView().findViewById<Toolbar>(R.id.toolBar).navigationIcon = null
        // Every menu item is marked handled by returning true, but only the setting item
        // navigates.
        requireView().findViewById<Toolbar>(R.id.toolBar).setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_setting) {
                ARouter.getInstance().build("/setting/page").navigation()
            }
            return@setOnMenuItemClickListener true
        }
        setupBanner()
        setupFunctionList()
        setupTemplateList()
        setupAd()
        presenter.getList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs when the container shows or hides this fragment without recreating it. The view may
     * already be gone, hence the safe calls.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            UserEventReporter.reportMainTabClick("趣玩图")
            view?.findViewById<Banner>(R.id.banner)?.start()
        } else {
            view?.findViewById<Banner>(R.id.banner)?.stop()
        }
    }

    override fun registerEvents() {
        // Retry repeats the request made at the end of assignViews. Its result comes back again
        // through setListData or setListErrData.
        requireView().findViewById<LoadingLayout>(R.id.loadingLayout).setOnRetryClickListener {
            presenter.getList()
        }
    }

    /**
     * Builds up to three template groups in fixed order and skips any category the response leaves
     * null. The type ids 1, 2 and 3 are the ones setupTemplateList switches on, so they must stay
     * in step. Example: face and background present but wish null gives two rows typed 1 and 3,
     * and two show reports.
     */
    override fun setListData(bean: BoxListBean) {
        val list = ArrayList<BoxGroupBean>()
        bean.face?.let {
            list.add(
                BoxGroupBean(
                    1,
                    "变身主角",
                    "",
                    it.toMutableList()
                )
            )
            UserEventReporter.reportTreasureChestShow(1)
        }
        bean.wish?.let {
            list.add(
                BoxGroupBean(
                    2,
                    "个性化祝福",
                    "",
                    it.toMutableList()
                )
            )
            UserEventReporter.reportTreasureChestShow(2)
        }
        bean.background?.let {
            list.add(
                BoxGroupBean(
                    3,
                    "换背景",
                    "",
                    it.toMutableList()
                )
            )
            UserEventReporter.reportTreasureChestShow(3)
        }
        templateAdapter.setList(list)

        funcAdapter.setList(bean.hotFunction)

        requireView().findViewById<Banner>(R.id.banner).setDatas(bean.banner?.list)
        // The interval falls back to 4000 ms when the response has no banner or no interval. A
        // null banner also passes a null list to setDatas.
        requireView().findViewById<Banner>(R.id.banner).setLoopTime(bean.banner?.intervalTime ?: 4000L)
        requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showContent()

        UserEventReporter.reportTreasureChestFuncClick()
    }

    override fun setListErrData() {
        requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showError()
    }

    /**
     * The adapters are fields, so the same instances stay with the fragment. The setup methods
     * attach them and setListData fills them.
     */
    private val funcAdapter = BoxFuncAdapter()
    private val bannerAdapter = object : BannerImageAdapter<BannerBean>(null) {

        override fun onBindView(
            holder: BannerImageHolder?,
            data: BannerBean?,
            position: Int,
            size: Int
        ) {
            holder?.imageView?.let {
                ImageLoaderHolder.instance
                    .loadUrl(
                        it,
                        data?.image ?: "",
                        R.drawable.img_func_default
                    )
            }
        }
    }

    private val templateAdapter = BoxTemplateAdapter()

    private fun setupBanner() {
        requireView().findViewById<Banner>(R.id.banner)
            .addBannerLifecycleObserver(this)
            .setAdapter(bannerAdapter)
            .setIndicator(requireView().findViewById<RectangleIndicator>(R.id.indicator), false)
            .addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Page changes go through the same report as clicks, with 0 as the last argument
                // where the click listener passes 1.
                override fun onPageSelected(position: Int) {
                    val bannerBean = bannerAdapter.getRealData(position)
                    UserEventReporter.reportTreasureBannerClick(position, bannerBean.url, 0)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        bannerAdapter.setOnBannerListener(object : OnBannerListener<BannerBean> {
            override fun OnBannerClick(data: BannerBean, position: Int) {
                // lastClickTime moves only on an accepted click. So clicks at 1000, 1300 and 1600
                // ms accept the first, drop the second (300 ms gap) and accept the third (600 ms
                // gap).
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > 500) {  // 500 毫秒的防抖间隔
                    lastClickTime = currentTime
                    // 执行点击后的处理任务
                    UserEventReporter.reportTreasureBannerClick(position, data.url, 1)
                    // Any url type other than 1 or 2 is reported but opens nothing.
                    if (data.urlType == 1) {
                        ARouter.getInstance().build(data.url).navigation()
                    } else if (data.urlType == 2) {
                        ARouter.getInstance().build("/base/h5").withString("url", data.url)
                            .navigation()
                    }
                }
            }
        })
    }

    private fun setupFunctionList() {
        requireView().findViewById<RecyclerView>(R.id.recyclerFunc).adapter = funcAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerFunc).addItemDecoration(GridMarginDecoration(SizeUtils.dp2px(20f), SizeUtils.dp2px(20f)))
        funcAdapter.setOnItemClickListener { _, _, position ->
            val hotFunctionBean = funcAdapter.getItem(position)
            UserEventReporter.reportTreasureFuncClick(position, hotFunctionBean.url)
            // Routing follows the same url type rule as banner clicks.
            if (hotFunctionBean.urlType == 1) {
                ARouter.getInstance().build(hotFunctionBean.url).navigation()
            } else if (hotFunctionBean.urlType == 2) {
                ARouter.getInstance().build("/base/h5").withString("url", hotFunctionBean.url)
                    .navigation()
            }
        }
    }

    private fun setupTemplateList() {
        requireView().findViewById<RecyclerView>(R.id.recyclerTemplate).adapter = templateAdapter
        // Only the more view is registered, so the child listener fires just for it.
        templateAdapter.addChildClickViewIds(R.id.rlBoxTemplateMore)
        templateAdapter.setOnItemChildClickListener { _, view, position ->
            val item = templateAdapter.getItem(position)
            if (view.id == R.id.rlBoxTemplateMore) {
                UserEventReporter.reportTreasureChestMoreClick(item.type)
                // Types 1 and 2 open the template screen with that type as a query parameter, and
                // type 3 opens the swap list. Any other type is reported and nothing opens.
                when (item.type) {
                    1 -> ARouter.getInstance().build(Uri.parse("/template/activity?type=1")).navigation()
                    2 -> ARouter.getInstance().build(Uri.parse("/template/activity?type=2")).navigation()
                    3 -> ARouter.getInstance().build("/swap/list").navigation()
                }
            }
        }
    }

    /**
     * The ad is bound to the adContainer view and loaded at once, which needs the view inflated;
     * that holds because this runs from assignViews.
     */
    private fun setupAd() {
        val adLoader = AdLoader()
        // The ad width is the screen width in pixels minus 32, not converted through dp2px like
        // the list margins.
        val adConfig = AdRequest.Builder()
            .setSlotId("10024templateTA")
            .setWidth(ScreenUtils.getScreenWidth() - 32)
            .setAdType(AdType.NATIVE)
            .setAdListener(object : BaseAdListener(AdType.NATIVE) {
                override fun onAdClick(adSource: AdPlatform?) {
                    super.onAdClick(adSource)
                    // A null source is replaced with AdPlatform.NULL so the reporter always gets a
                    // value.
                    AdEventReporter.reportTreasureChestAd(adSource ?: AdPlatform.NULL, AdType.NATIVE, ActionType.CLICK)
                }

                override fun onAdShow(adSource: AdPlatform?) {
                    super.onAdShow(adSource)
                    AdEventReporter.reportTreasureChestAd(adSource ?: AdPlatform.NULL, AdType.NATIVE, ActionType.SHOW)
                }

                override fun onAdError(
                    source: AdPlatform?,
                    code: String?,
                    msg: String?,
                    retryInfo: String?,
                    canRetry: Boolean
                ) {
                    // Logs the retry info, or an empty string when it is null, before super
                    // handles the error.
                    Log.e("ADTAG", retryInfo ?: "")
                    super.onAdError(source, code, msg, retryInfo, canRetry)
                }
            })
            .setContainer(requireView().findViewById<FrameLayout>(R.id.adContainer))
            .build()
        requireContext().let { adLoader.load(it as Activity, null, adConfig) }
    }
}
