// Stand-in for AndroidX AppCompat (androidx.appcompat.app.AppCompatActivity): a FragmentActivity whose support action bar is the platform action bar (from the theme or a Toolbar).
package androidx.appcompat.app;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mSupportActionBar;

    public AppCompatActivity() {
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        mSupportActionBar = null;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar platform = getActionBar();
        if (platform == null) return null;
        if (mSupportActionBar == null || mSupportActionBar.mPlatform != platform) {
            mSupportActionBar = new ActionBar(platform);
        }
        return mSupportActionBar;
    }
}
