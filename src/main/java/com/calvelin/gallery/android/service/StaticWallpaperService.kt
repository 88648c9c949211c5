/*
 * Shows a static live wallpaper. The service hands out a new engine on each onCreateEngine call,
 * and each engine redraws the bitmap currently held by WallpaperHelper whenever it becomes
 * visible. Drawing scales that bitmap to the screen size and posts it to the surface. When an
 * engine's surface is destroyed, the service stops itself.
 */
package com.calvelin.gallery.android.service

import android.content.Intent
import android.media.ThumbnailUtils
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import app.log.Logger
import com.blankj.utilcode.util.ScreenUtils
import app.album.util.WallpaperHelper

class StaticWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine {
        return WallpaperEngine()
    }

    override fun onCreate() {
        super.onCreate()
        Logger.log("OutWallpaperService，onCreate")
    }

    override fun onDestroy() {
        Logger.log("OutWallpaperService，onDestroy")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log("OutWallpaperService，onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    inner class WallpaperEngine : Engine() {

        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)
        }

        override fun onSurfaceChanged(
            holder: SurfaceHolder?,
            format: Int,
            width: Int,
            height: Int
        ) {
            super.onSurfaceChanged(holder, format, width, height)
        }

        override fun onSurfaceCreated(holder: SurfaceHolder?) {
            super.onSurfaceCreated(holder)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder?) {
            super.onSurfaceDestroyed(holder)
            // Holds this engine's lock while logging and stopping the whole service, so losing any
            // one surface ends the service.
            synchronized(this) {
                Logger.log("OutWallpaperService，onSurfaceDestroyed")
                stopSelf()
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            // Only a change to visible triggers a draw; becoming hidden draws nothing.
            if (visible) {
                drawLatestBitmap()
            }
        }

        private fun drawLatestBitmap() {
            // lockCanvas can return null when the surface is not ready; in that case nothing is
            // drawn or unlocked.
            val canvas = surfaceHolder?.lockCanvas() ?: return
            try {
                val bitmap = WallpaperHelper.wallpaperBitmap
                Logger.log("OutWallpaperService，onSurfaceCreated 当前bitmap:$bitmap")
                // extractThumbnail scales and center-crops the bitmap to the screen width and
                // height. A null source gives null, so the draw is skipped.
                val resizeBitmap =
                    ThumbnailUtils.extractThumbnail(bitmap, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                if (resizeBitmap != null) {
                    canvas.drawBitmap(resizeBitmap, 0F, 0F, null)
                }
            } catch (e: Exception) {
            } finally {
                // This runs even after an exception, so a locked canvas is always posted back.
                surfaceHolder?.unlockCanvasAndPost(canvas)
            }
        }
    }
}
