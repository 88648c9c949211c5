// Stand-in for AndroidX AppCompat (androidx.appcompat.app.ActionBar): passes the calls to the platform action bar of the activity.
package androidx.appcompat.app;

/**
 * A concrete class here that passes every call to the activity's platform action bar, while
 * AppCompat's ActionBar is abstract.
 */
public class ActionBar {
    final android.app.ActionBar mPlatform;

    ActionBar(android.app.ActionBar platform) {
        mPlatform = platform;
    }

    public void show() {
        mPlatform.show();
    }

    public void hide() {
        mPlatform.hide();
    }

    public boolean isShowing() {
        return mPlatform.isShowing();
    }

    public void setTitle(CharSequence title) {
        mPlatform.setTitle(title);
    }

    public void setTitle(int resId) {
        mPlatform.setTitle(resId);
    }

    public CharSequence getTitle() {
        return mPlatform.getTitle();
    }

    public void setSubtitle(CharSequence subtitle) {
        mPlatform.setSubtitle(subtitle);
    }

    public CharSequence getSubtitle() {
        return mPlatform.getSubtitle();
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mPlatform.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mPlatform.setDisplayShowTitleEnabled(showTitle);
    }
}
