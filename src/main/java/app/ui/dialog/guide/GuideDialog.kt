/*
 * Shows a non-cancellable guide popup from an AdConfigBean.GuideBean: type 1 plays a looping
 * Lottie animation loaded from guide.imageUrl, and any other type shows that URL as a static
 * image. A close button is anchored below whichever view is shown, and tapping the content passes
 * a 0/1 target type and guide.path to OnGuideClickListener before dismissing.
 */
package app.ui.dialog.guide

import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ad.home.ImageLoaderHolder
import com.airbnb.lottie.LottieAnimationView
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R.id
import com.calvelin.gallery.android.data.entity.AdConfigBean

class GuideDialog(
    activity: Activity,
    private val guide: AdConfigBean.GuideBean,
    private val listener: OnGuideClickListener
) : Dialog(activity, R.style.AlertDialogStyle) {

    interface OnGuideClickListener {
        fun onGuideClick(type: Int, path: String)
    }

    /**
     * Lets the click handler in onCreate reach the constructor listener, which its local val
     * listener shadows.
     */
    fun getListener(): OnGuideClickListener {
        return listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_guide)
        setCanceledOnTouchOutside(false)
        // Back presses and outside taps are ignored, so only the close button or a content tap
        // dismisses the dialog.
        setCancelable(false)

        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT

        findViewById<ImageView>(id.dialog_guide_close)?.apply {
            this.setOnClickListener {
                dismiss()
            }
        }

        if (guide.type != 1) {
            findViewById<LottieAnimationView>(id.guide_lottie)?.visibility = View.GONE
            findViewById<ImageView>(id.dialog_guide_content)?.visibility = View.VISIBLE
            // Uses the loader's defaults: placeholder and error 0 and radius 0, so no crop or
            // rounding is applied.
            ImageLoaderHolder.getLoader().loadUrl(findViewById(id.dialog_guide_content), guide.imageUrl)

            // 立刻显示
            findViewById<ImageView>(id.dialog_guide_close)?.visibility = View.VISIBLE

        } else {
            findViewById<LottieAnimationView>(id.guide_lottie)?.apply {
                this.visibility = View.VISIBLE
            }
            findViewById<ImageView>(id.dialog_guide_content)?.visibility = View.GONE

            // -1 repeats the animation without end.
            findViewById<LottieAnimationView>(id.guide_lottie)?.repeatCount = -1
            findViewById<LottieAnimationView>(id.guide_lottie)?.setAnimationFromUrl(guide.imageUrl)
            findViewById<LottieAnimationView>(id.guide_lottie)
                ?.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // The close button appears on the first animation start and then stays
                        // visible; later repeats fire onAnimationRepeat, which does nothing.
                        if (findViewById<ImageView>(id.dialog_guide_close)?.visibility == View.GONE) {
                            findViewById<ImageView>(id.dialog_guide_close)?.visibility = View.VISIBLE
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
        }

        try {
            // Any failure here, such as missing or non-ConstraintLayout params making the cast
            // throw, is swallowed, and the close button keeps its layout position.
            val params = findViewById<ImageView>(id.dialog_guide_close)?.layoutParams as ConstraintLayout.LayoutParams
            if (guide.type == 1) {
                params?.topToBottom = findViewById<ImageView>(id.guide_lottie).id
            } else {
                params?.topToBottom = findViewById<ImageView>(id.dialog_guide_content).id
            }
        } catch (e: Exception) {
        }

        val listener : View.OnClickListener = View.OnClickListener {
            // Disabling the tapped view stops a second tap from firing the callback again before
            // dismiss completes.
            it.isEnabled = false
            // Any path containing "fragment" maps to 1, anything else to 0; for example,
            // "home/fragment" gives 1 and "home/page" gives 0.
            val type = if (guide.path.contains("fragment")) {
                1
            } else {
                0
            }
            getListener().onGuideClick(
                type,
                guide.path
            )
            dismiss()
        }
        // The same handler serves both views, though only the one made visible above can be
        // tapped.
        findViewById<LottieAnimationView>(id.guide_lottie)?.setOnClickListener(listener)
        findViewById<ImageView>(id.dialog_guide_content)?.setOnClickListener(listener)
    }

    override fun show() {
        super.show()
    }
}
