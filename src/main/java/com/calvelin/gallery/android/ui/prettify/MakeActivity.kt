/*
 * Shows a looping preview of a template video and drives making and saving a personalised video
 * from it. assignViews injects the route arguments and closes the screen if any is empty.
 * Otherwise it starts the preview, binds the make button and asks the presenter for ad settings,
 * which arrive through setupAdConfig as adState. A click while adState is non-zero plays a
 * rewarded ad, and closing the ad calls restartUpload. Otherwise, a click opens the upload screen
 * with request code 1000. onActivityResult then swaps in the returned video and sets
 * downloadReady, so the next click saves that video through VideoDownloader.
 */
package com.calvelin.gallery.android.ui.prettify

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.WindowManager
import app.album.util.BaseAdListener
import app.album.analytics.ActionType
import app.album.analytics.AdEventReporter
import app.event.AdEvent
import app.album.format.EventReportUtils
import app.album.format.showToast
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.adsdk.core.model.AdRequest
import app.ad.sdk.type.AdPlatform
import app.ad.sdk.type.AdType
import com.jakewharton.rxbinding4.view.clicks
import app.log.Logger
import com.muniu.fnalbum.R
import app.base.ad.loader.AdLoader
import app.core.base.common.apk.DownloadCallback
import app.download.video.VideoDownloader
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.calvelin.gallery.android.data.entity.AdConfigBean
import com.calvelin.gallery.android.mvp.presenter.MakePresenter
import com.calvelin.gallery.android.mvp.view.MakeView
import com.dorromex.baselib.base.mvp.BaseMvpActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.concurrent.TimeUnit

@Route(path = "/blessing/make")
class MakeActivity : BaseMvpActivity<MakeView, MakePresenter>(), MakeView {
    /**
     * These getters call findViewById on every access; nothing is cached.
     */
    private val btnMake: android.widget.Button get() = findViewById(R.id.btnMake)
    private val videoView: android.widget.VideoView get() = findViewById(R.id.videoView)
    private val tvTitle: android.widget.TextView get() = findViewById(R.id.tvTitle)

    /**
     * Assigned only in onActivityResult, together with downloadReady, so downloadToAlbum never
     * reads it before it is set.
     */
    lateinit var imgPathUrl: String
    var downloadReady: Boolean = false
    /**
     * 0 lets a click go straight to upload or save; any other value routes the click through the
     * rewarded ad first. It is set by setupAdConfig and cleared by restartUpload.
     */
    var adState = 0
    /**
     * Either MORPH or BLESSING, chosen in assignViews and attached to every ad report.
     */
    var mode = ""
    /**
     * Created and registered in assignViews and unregistered in onDestroy. It stays null when
     * assignViews finishes early.
     */
    private var downloadTask: VideoDownloader? = null

    /**
     * Filled by ARouter.inject from the route extras; JvmField exposes a plain field that the
     * injector can set.
     */
    @Autowired
    @JvmField
    var name = ""

    @Autowired
    @JvmField
    var id = ""

    @Autowired
    @JvmField
    var videoUrl = ""

    @Autowired
    @JvmField
    var type = ""

    override fun saveYesData() {

    }

    override fun saveNoData() {

    }

    /**
     * "face" reads face_ad and any other type reads wish_ad. Only the value 1 changes the label,
     * but any non-zero value still sends a click through the ad; for example, wish_ad = 2 keeps
     * the plain label yet shows an ad.
     */
    override fun setupAdConfig(adConfigBean: AdConfigBean) {
        if (TextUtils.equals(type, "face")) {
            adState = adConfigBean.face_ad
            if (adState == 1) {
                this.btnMake.text = "看视频后免费制作"
            } else {
                this.btnMake.text = "开始制作"
            }
        } else {
            adState = adConfigBean.wish_ad
            if (adState == 1) {
                this.btnMake.text = "看视频后免费制作"
            } else {
                this.btnMake.text = "开始制作"
            }
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_make
    }

    override fun registerEvents() {

    }

    override fun needImmersionBar(): Boolean {
        return false
    }

    override fun assignViews() {
        // Must run before the emptiness check, because the four route fields only hold their
        // defaults until injected.
        ARouter.getInstance().inject(this)

        // Finishing here skips creating the downloader, so onDestroy finds downloadTask null.
        if (videoUrl.isEmpty() || name.isEmpty() || type.isEmpty() || id.isEmpty()) {
            finish()
            return
        }

        downloadTask = VideoDownloader()
        downloadTask?.register()
        showProgressDialog("加载中")
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Overwrites the injected name and id with the raw intent extras, falling back to an empty
        // string when an extra is absent.
        name = intent.getStringExtra("name") ?: ""
        id = intent.getStringExtra("id") ?: ""
        // Only the exact type "face" selects MORPH; every other value selects BLESSING.
        if (TextUtils.equals(type, "face")) {
            this.btnMake.text = "上传照片5秒变脸"
            mode = "MORPH"
            EventReportUtils.reportEvent(AdEvent.BEAUTIFY_MORPH_DETAIL_SHOW)
        } else {
            mode = "BLESSING"
            EventReportUtils.reportEvent(AdEvent.BEAUTIFY_BLESSING_DETAIL_SHOW)
            this.btnMake.text = "制作同款祝福"
        }
        this.videoView.setVideoURI(Uri.parse(videoUrl))
        this.videoView.seekTo(1)
        this.videoView.start()
        // Reloading and restarting on completion makes the preview loop.
        this.videoView.setOnCompletionListener {
            this.videoView.setVideoURI(Uri.parse(videoUrl))
            this.videoView.start()
        }
        // Closes the dialog opened above once the video is ready to play.
        this.videoView.setOnPreparedListener {
            hideProgressDialog()
        }
        this.tvTitle.text = name
        bindMakeButton()
        // adState stays 0 until setupAdConfig runs, so an early click goes straight to upload.
        presenter.getAdData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 2000 is handled, and requestCode is not checked. A missing URL extra
        // becomes the text "null" through the nullable toString.
        if (resultCode == 2000) {
            imgPathUrl = data?.extras?.getString("URL").toString()
            this.videoView.setVideoURI(Uri.parse(imgPathUrl))
            this.videoView.start()
            // Replaces the template loop so the returned video is the one that repeats.
            this.videoView.setOnCompletionListener {
                this.videoView.setVideoURI(Uri.parse(imgPathUrl))
                this.videoView.start()
            }
            this.btnMake.text = "下载到相册"
            downloadReady = true
        }


    }

    override fun onDestroy() {
        // Unregisters the downloader before the base class tears the activity down.
        downloadTask?.unregister()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        this.videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        this.videoView.start()
    }

    /**
     * Called on every ad close, rewarded or not. It restores the template preview and sets adState
     * to 0 so the next click skips the ad, then opens the upload screen.
     */
    private fun restartUpload(rewarded: Boolean) {
        showProgressDialog("加载中")
        this.videoView.setVideoURI(Uri.parse(videoUrl))
        this.videoView.start()
        this.videoView.setOnCompletionListener {
            this.videoView.setVideoURI(Uri.parse(videoUrl))
            this.videoView.start()
        }
        adState = 0
        this.btnMake.text = "开始制作"
        downloadReady = false
        ARouter.getInstance().build("/upload/image")
            .withString("id", id)
            .withString("type", type).navigation(this, 1000)
    }

    private fun downloadToAlbum() {
        // The current time in milliseconds is passed as the name argument, so each save gets a
        // distinct value.
        downloadTask?.start(imgPathUrl, System.currentTimeMillis().toString(), object : DownloadCallback {
            override fun onProgress(url: String?, current: Long, total: Long) {
                Logger.log("mDownloadApkTask", "onProgress$url")
            }

            override fun onStart(url: String?) {
                Logger.log("mDownloadApkTask", "onStart")
            }

            override fun onComplete(url: String?, file: File, name: String) {
                Logger.log("mDownloadApkTask", "onComplete$file")
                // The media-scanner broadcast with a file URI asks the system to index the saved
                // file, so it shows up in the album.
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$file")
                    )
                )
                showToast("已保存到相册,请到相册中自行查看", iconRes = R.mipmap.icon_gou)
                // On success the screen closes. On error it stays open, so the user can retry.
                finish()
                hideProgressDialog()
            }

            override fun onError(url: String?, file: File, name: String) {
                Logger.log("mDownloadApkTask", "onError$file")
                hideProgressDialog()
                showToast("保存失败", iconRes = R.mipmap.icon_cha)
            }
        })
    }

    private fun bindMakeButton() {
        // Only the first click in each two-second window passes. For example, clicks at 0 s, 1.5 s
        // and 2.1 s let through 0 s and 2.1 s. Handling runs on the main thread because it touches
        // views.
        btnMake.clicks().throttleFirst(2000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // With adState 0, downloadReady chooses between saving and uploading. With any
                // other adState, the ad always comes first.
                if (adState == 0) {
                    if (downloadReady) {
                        if (!TextUtils.equals(type, "face")) {
                            EventReportUtils.reportEvent(AdEvent.BEAUTIFY_BLESSING_SAVE_VIDEO_CLICK)
                        } else {
                            EventReportUtils.reportEvent(AdEvent.BEAUTIFY_MORPH_SAVE_VIDEO_CLICK)
                        }
                        showProgressDialog("保存中")
                        downloadToAlbum()
                    } else {
                        downloadReady = false
                        ARouter.getInstance().build("/upload/image")
                            .withString("id", id)
                            .withString("type", type).navigation(this, 1000)
                    }
                } else {
                    if (TextUtils.equals(type, "face")) {
                        EventReportUtils.reportEvent(AdEvent.BEAUTIFY_MORPH_VIDEO_MAKE_CLICK)
                    } else {
                        EventReportUtils.reportEvent(AdEvent.BEAUTIFY_BLESSING_VIDEO_MAKE_CLICK)
                    }
                    // The ad source is not known before loading, so the request is reported with
                    // AdPlatform.NULL.
                    AdEventReporter.instance.reportBeautifyAd(AdPlatform.NULL, mode, AdType.REWARDVIDEOAD, ActionType.REQUEST)
                    showVideoAD()
                }
            }
    }

    /**
     * A new AdLoader and request are built on each click. The width is the screen width converted
     * from px to dp; for example, 1080 px at density 3 gives 360 dp.
     */
    private fun showVideoAD() {
        val rewardLoader = AdLoader()
        val requestBuilder = AdRequest.Builder()
        requestBuilder.setWidth(SizeUtils.px2dp(ScreenUtils.getScreenWidth().toFloat()))
        requestBuilder.setAdPosition("10024rewardVideoWC")
        val adType = AdType.REWARDVIDEOAD
        requestBuilder.setAdType(adType)
        // Each listener callback reports its event with the given source, or AdPlatform.NULL when
        // the source is null.
        requestBuilder.setListener(object : BaseAdListener(adType) {
            override fun onAdClick(adSource: AdPlatform?) {
                super.onAdClick(adSource)
                AdEventReporter.instance.reportBeautifyAd(adSource ?: AdPlatform.NULL, mode, AdType.REWARDVIDEOAD, ActionType.CLICK)
            }

            override fun onAdError(adSource: AdPlatform?, adConfigId: String?, adId: String?, errorMsg: String?, isLoad: Boolean) {
                super.onAdError(adSource, adConfigId, adId, errorMsg, isLoad)
                AdEventReporter.instance.reportBeautifyAd(
                    adSource ?: AdPlatform.NULL,
                    mode,
                    AdType.REWARDVIDEOAD,
                    ActionType.ERROR,
                    errorMsg
                )
            }

            override fun onAdShow(adSource: AdPlatform?) {
                super.onAdShow(adSource)
                AdEventReporter.instance.reportBeautifyAd(adSource ?: AdPlatform.NULL, mode, AdType.REWARDVIDEOAD, ActionType.SHOW)
            }

            // Reports COMPLETE or NOTCOMPLETE according to the reward flag, then restarts the
            // upload flow.
            override fun onAdClose(adSource: AdPlatform?, rewarded: Boolean) {
                super.onAdClose(adSource, rewarded)
                AdEventReporter.instance.reportBeautifyAd(
                    adSource ?: AdPlatform.NULL,
                    mode,
                    AdType.REWARDVIDEOAD,
                    if (rewarded) ActionType.COMPLETE else ActionType.NOTCOMPLETE
                )
                restartUpload(rewarded)
            }
        })
        rewardLoader.load(this, requestBuilder.build())
    }
}
