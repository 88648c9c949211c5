// Stand-in for AndroidX RecyclerView (androidx.recyclerview.widget.DefaultItemAnimator): the RecyclerView's default animator; changes show at once, so nothing is ever running.
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends SimpleItemAnimator {
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void endAnimations() {
    }
}
