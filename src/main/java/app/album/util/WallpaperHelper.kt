/*
 * Helps set wallpapers. It builds a live-wallpaper intent naming StaticWallpaperService and checks
 * whether that service is the active live wallpaper. It also sets a bitmap as the lock-screen
 * wallpaper and starts a fragment-based flow that returns its result as an Observable.
 * wallpaperBitmap is shared state that applyWallpaper, setWallpaperObservable and
 * setWallpaperBitmap each overwrite and getWallpaperBitmap reads, so readers see the last bitmap
 * handed to any of them.
 */
package app.album.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.calvelin.gallery.android.service.StaticWallpaperService
import com.calvelin.gallery.android.ui.wallpaper.RxWallpaperFragment
import io.reactivex.rxjava3.core.Observable

object WallpaperHelper {

    /**
     * Nothing here clears it except setWallpaperBitmap(null), so the last bitmap stays referenced
     * until then.
     */
    @JvmField
    var wallpaperBitmap: Bitmap? = null


    /**
     * Only builds the intent and never starts it; the extra names StaticWallpaperService as the
     * live wallpaper to offer.
     */
    fun getLiveWallpaperIntent(activity: Activity): Intent {
        val intent = Intent()
        intent.action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
        intent.putExtra(
            "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
            ComponentName(activity, StaticWallpaperService::class.java)
        )
        val resolveInfos = activity.packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        // contentEquals is case-sensitive, so a match needs a brand or manufacturer string exactly
        // equal to oppo.
        val matchSpecial = Build.BRAND.contentEquals("oppo") || Build.MANUFACTURER.contentEquals("oppo")
        // On those devices, if more than one activity matches, the intent is pinned by explicit
        // class name to the second resolver (index 1); otherwise it stays implicit.
        if (resolveInfos.isNotEmpty() && matchSpecial && resolveInfos.size > 1) {
            // OPPO设备兼容处理
            val activityInfo = resolveInfos[1].activityInfo
            intent.setClassName(activityInfo.packageName,activityInfo.name)
        }
        return intent
    }


    fun getWallpaperBitmap(): Bitmap? {

        return wallpaperBitmap
    }

    /**
     * 判断当前动态壁纸是否是本应用的静态壁纸服务
     */
    fun isStaticWallpaperActive(context: Context): Boolean {
        val wallpaperManager = WallpaperManager.getInstance(context)
        // getWallpaperInfo returns null when the current wallpaper is not a live one, which makes
        // the comparison below false.
        val wallpaperInfo = wallpaperManager.wallpaperInfo
        // 当前动态壁纸服务是否为 StaticWallpaperService
        if (wallpaperInfo?.serviceName == StaticWallpaperService::class.java.name) {
            return true
        }
        return false
    }


    @SuppressLint("MissingPermission")
    fun applyWallpaper(context: Context, bitmap: Bitmap): Boolean {
        // The bitmap is stored before the attempt, so it stays stored even when setting fails and
        // false is returned.
        wallpaperBitmap = bitmap
        try {
            // On 8.0 and later, a null crop hint uses the whole bitmap and FLAG_LOCK changes only
            // the lock screen; older versions find setBitmapToLockWallpaper by reflection, and if
            // it is missing the exception becomes false.
            val wallpaperManager = WallpaperManager.getInstance(context)
            // 根据Android版本选择合适的API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+ 支持FLAG_LOCK设置锁屏
                wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
            } else {
                // Android 8.0以下使用反射
                val setWallpaperMethod = wallpaperManager::class.java.getMethod(
                    "setBitmapToLockWallpaper",
                    Bitmap::class.java
                )
                setWallpaperMethod.invoke(wallpaperManager, bitmap)
            }
            app.log.Logger.error("锁屏壁纸设置成功")
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            app.log.Logger.error("")
            return false

        }
    }

    @SuppressLint("MissingPermission")
    fun setWallpaperObservable(activity: AppCompatActivity, bitmap: Bitmap): Observable<Boolean> {
        wallpaperBitmap = bitmap
        // commitNow attaches the headless fragment synchronously, so its resultSubject is ready
        // when it is returned just after.
        val fragment = RxWallpaperFragment()
        activity.supportFragmentManager.beginTransaction()
            .add(fragment, "RxWallpaperFragment")
            .commitNow()

        // concat over a single source just re-emits what resultSubject emits.
        return Observable.concat(Observable.just(fragment.resultSubject))
    }

    fun setWallpaperBitmap(bitmap: Bitmap?) {
        wallpaperBitmap = bitmap
    }
}
