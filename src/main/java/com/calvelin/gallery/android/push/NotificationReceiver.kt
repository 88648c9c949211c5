/*
 * Handles taps on the app's notification buttons. Each broadcast first collapses the status bar
 * shade through reflection, then opens a screen chosen by the intent action. One action starts
 * MainActivity directly. The other four route through ARouter to "/gallery/homepage" with a "tab"
 * extra naming the fragment path to select. An unlisted action, or a null intent, only collapses
 * the shade.
 */
package com.calvelin.gallery.android.push

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.launcher.ARouter
import com.bun.miitmdid.core.JLibrary
import com.calvelin.gallery.android.ui.MainActivity
import java.lang.reflect.Method

class NotificationReceiver : BroadcastReceiver() {

    /**
     * 收起状态栏的方法
     */
    @SuppressLint("WrongConstant")
    fun collapseStatusBar(context: Context?) {
        // The status bar service is looked up by its string name on JLibrary.context, and its
        // collapse method is found by reflection. A null service, a missing method or a refused
        // call throws inside this try and is only printed, so onReceive carries on.
        try {
            @SuppressLint("WrongConstant")
            val statusService: Any =
                JLibrary.context.getSystemService("statusbar")
            // 低版本的 sdk 调用下面这句
            val method: Method = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){ // API 16
                statusService.javaClass.getMethod("collapse")
            } else {
                // 高版本的 sdk 调用下面这句
                statusService.javaClass.getMethod("collapsePanels")
            }
            method.invoke(statusService)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        //接收我们的通知栏广播，先收起通知栏，再做响应的操作
        Log.e("NotificationHelper", "点击了" + intent?.action)
        collapseStatusBar(context)
        when (intent?.action) {
            "notification_clicked" -> {
                val actionIntent = Intent(context, MainActivity::class.java)
                // NEW_TASK is added because the start comes from a receiver's context, not from an
                // activity.
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(actionIntent)
            }
            "wallpaper_clicked" -> {
                Log.e("NotificationHelper", "点击了设置壁纸")
                val bundle = bundleOf(
                    "tab" to "/wallpaper/fragment"
                )
                // Every tab action builds this same route with a different "tab" value; for
                // example "box_clicked" sends "/treasure/fragment". MainActivity.handleIntent
                // matches that value against its menu item urls.
                ARouter.getInstance().build("/gallery/homepage")
                    .with(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
            }
            "swap_clicked" -> {
                Log.e("NotificationHelper", "点击了换背景")
                val bundle = bundleOf(
                    "tab" to "/swap/fragment"
                )
                ARouter.getInstance().build("/gallery/homepage")
                    .with(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
            }
            "beauty_clicked" -> {
                Log.e("NotificationHelper", "点击了美颜")
                val bundle = bundleOf(
                    "tab" to "/photo/fragment"
                )
                ARouter.getInstance().build("/gallery/homepage")
                    .with(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
            }
            "box_clicked" -> {
                Log.e("NotificationHelper", "点击了趣玩图")
                val bundle = bundleOf(
                    "tab" to "/treasure/fragment"
                )
                ARouter.getInstance().build("/gallery/homepage")
                    .with(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
            }

        }
    }
}
