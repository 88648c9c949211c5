// Stand-in for Lottie (com.airbnb.lottie.LottieAnimationView): an ImageView that draws nothing of its own; it runs a plain
// animator with the set repeat count and listeners, started when an animation is set and the layout asks for lottie_autoPlay.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
    private boolean autoPlay;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("lottie_autoPlay".equals(attrs.getAttributeName(i))) {
                autoPlay = attrs.getAttributeBooleanValue(i, false);
            }
        }
    }

    /** The composition itself is not fetched; as after a load, play starts later, and only when the layout set lottie_autoPlay. */
    public void setAnimationFromUrl(String url) {
        if (autoPlay && url != null) {
            post(animator::start);
        }
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public int getRepeatCount() {
        return animator.getRepeatCount();
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
