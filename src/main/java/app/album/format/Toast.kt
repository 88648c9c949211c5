/*
 * Shows a centred toast, dark with white text by default, where each nonzero argument overrides
 * one of those settings.
 */
package app.album.format

import android.graphics.Color
import android.view.Gravity
import com.blankj.utilcode.util.ToastUtils

fun showToast(
    text: CharSequence,
    iconRes: Int = 0,
    textColor: Int = 0,
    backgroundRes: Int = 0,
    textSize: Int = 0,
) {
    ToastUtils.make().apply {
        setMode("dark")
        setBgColor(Color.parseColor("#C0000000"))
        setTextColor(Color.WHITE) // 设置 Toast 文字色：白色
        setGravity(Gravity.CENTER, 0, 0) // 设置 Toast 位置
        // Zero means keep the default, so a value of zero itself cannot be passed through.
        if (textColor != 0) {
            setTextColor(textColor)
        }
        if (backgroundRes != 0) {
            setBgResource(backgroundRes)
        }
        if (iconRes != 0) {
            setLeftIcon(iconRes)
        }
        if (textSize != 0) {
            setTextSize(textSize)
        }

    }.show(text)
}

fun String.showToast(iconRes: Int) = showToast(this, iconRes)
