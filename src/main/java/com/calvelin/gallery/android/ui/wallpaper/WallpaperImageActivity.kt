/*
 * Shows one wallpaper full screen under a clock and date, and lets the user apply it. assignViews
 * first injects the route arguments, then loads the image with its thumbnail as a preview and
 * starts the clock ticker. The set button downloads the full image as a Bitmap, and only then
 * opens a bottom list offering lock screen or wallpaper. The ticker's Disposable is kept in a
 * field so that restarting the clock replaces it and onDestroy stops it.
 */
package com.calvelin.gallery.android.ui.wallpaper

import android.graphics.Bitmap
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.album.analytics.UserEventReporter
import app.album.util.RxSchedulers
import app.album.util.WallpaperHelper
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.data.entity.WallpaperBean
import com.dorromex.baselib.base.BaseActivity
import com.blankj.utilcode.util.TimeUtils
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Date

@Route(path = "/wallpaper/set")
class WallpaperImageActivity : BaseActivity() {
    /**
     * Filled by ARouter from the "wallpaper" extra; while it is null no image loads and the set
     * button does nothing.
     */
    @JvmField
    @Autowired
    var wallpaper: WallpaperBean? = null

    /**
     * Filled from the "position" extra and left unchanged when the intent has no extras.
     */
    @JvmField
    @Autowired
    var position: String? = null
    /**
     * Subscription of the clock ticker; it is disposed before each resubscribe and in onDestroy,
     * so the ticker stops with the activity.
     */
    var clockDisposable: Disposable? = null


    override fun getLayoutResId(): Int {
        return R.layout.activity_wallpaper_image
    }

    override fun needImmersionBar(): Boolean {
        return false
    }

    override fun assignViews() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .navigationBarColor(com.just.agentweb.R.color.white)
            .statusBarDarkFont(true)
            .init()
        // Injection must come before the wallpaper check below; until then the field is still null
        // and nothing would load.
        ARouter.getInstance().inject(this)
        wallpaper?.let {
            // The center-cropped thumbnail is shown while the full image below loads with the same
            // transform.
            val thumbRequest =
                Glide.with(context).applyDefaultRequestOptions(RequestOptions.centerCropTransform())
                    .load(it.thumb)
            Glide.with(this).applyDefaultRequestOptions(RequestOptions.centerCropTransform()).load(it.image)
                .thumbnail(thumbRequest)
                .into(findViewById<ImageView>(R.id.ivWallpaper))
        }
        updateClock()

    }

    private fun updateClock() {
        // Disposing first keeps a single ticker running if updateClock is called again.
        clockDisposable?.dispose()
        clockDisposable = RxSchedulers.interval()
            .subscribe {
                // Each tick rereads the current time and rewrites both labels, so the text follows
                // the system clock rather than counting ticks.
                val date = Date()
                findViewById<TextView>(R.id.tvTime).text = TimeUtils.date2String(date,"HH:mm")
                // Month and day numbers with literal characters between them, then the day-of-week
                // and AM/PM markers.
                findViewById<TextView>(R.id.tvDate).text = TimeUtils.date2String(date,"MM月dd日 Ea")
            }
    }


    private fun showSetWallpaperDialog(bitmap: Bitmap) {
        // Use the Builder class for convenient dialog construction
        val builder = XPopup.Builder(context)
        builder.isDarkTheme(false)
            .autoDismiss(true)
            .hasStatusBarShadow(false)
            .autoFocusEditText(true)
            .enableDrag(false)
            .asBottomList(
                "",
                arrayOf("设为锁屏", "设为壁纸"),
                null,
                -1,
                false,
                object : OnSelectListener {
                    // Row 0 applies the bitmap through applyWallpaper and toasts on its returned
                    // boolean. Row 1 sets the bitmap directly and toasts success when
                    // isStaticWallpaperActive is true; otherwise it hands the result of the
                    // observable to SetResultConsumer.
                    override fun onSelect(position: Int, text: String) {
                        when (position) {
                            0 -> {
                                val result = WallpaperHelper.applyWallpaper(context, bitmap)
                                // Inside onSelect, position is the selected row index, so this
                                // reports "0-LOCKSCREEN" and not the activity's position field.
                                UserEventReporter.reportWallpaperTabDetailClick("$position-LOCKSCREEN")
                                ToastUtils.showShort(if (result) "设置成功" else "设置失败")
                            }
                            1 -> {
                                if (WallpaperHelper.isStaticWallpaperActive(activity)) {
                                    WallpaperHelper.setWallpaperBitmap(bitmap)
                                    ToastUtils.showShort("设置成功")
                                } else {
                                    // SetResultConsumer receives row index 1, so its event is
                                    // "1-ALL".
                                    WallpaperHelper.setWallpaperObservable(this@WallpaperImageActivity, bitmap)
                                        .subscribe(SetResultConsumer(position))
                                }
                            }
                        }
                    }
                },
                R.layout.item_album_popup_bottom,
                R.layout.item_album_popup_item
            )
            .show()
    }

    override fun onDestroy() {
        // Stops the clock before the base class tears the activity down.
        clockDisposable?.dispose()
        super.onDestroy()
    }

    override fun registerEvents() {
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btnSetWallpaper).setOnClickListener { v ->
            wallpaper?.let {
                // Fetches the full image again as a Bitmap. The dialog opens only when the load
                // succeeds, and nothing here handles a failed load.
                Glide.with(context)
                    .asBitmap()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .load(it.image)
                    .into(object :  SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                            showSetWallpaperDialog(resource)
                        }
                    })
            }
        }
    }

}
