// Stand-in for AndroidX RecyclerView (androidx.recyclerview.widget.SimpleItemAnimator): keeps the supportsChangeAnimations setting.
package androidx.recyclerview.widget;

/**
 * Only the change-animation flag is kept; AndroidX also declares the add, remove, move and change
 * animation methods here.
 */
public abstract class SimpleItemAnimator extends RecyclerView.ItemAnimator {
    boolean mSupportsChangeAnimations = true;

    public boolean getSupportsChangeAnimations() {
        return mSupportsChangeAnimations;
    }

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        mSupportsChangeAnimations = supportsChangeAnimations;
    }
}
