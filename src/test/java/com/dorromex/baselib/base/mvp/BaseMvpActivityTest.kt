/*
 * Checks under Robolectric that the screen reached through the /setting/page route is the view of
 * the SettingPresenter it holds, and that destroying the screen both disposes what was handed to
 * that presenter and detaches the view. The ActivityController drives the lifecycle: setup runs
 * create, start and resume, and destroy runs the teardown.
 */
package com.dorromex.baselib.base.mvp

import com.alibaba.android.arouter.launcher.ARouter
import com.calvelin.gallery.android.mvp.presenter.SettingPresenter
import com.calvelin.gallery.android.ui.swapbg.SettingActivity
import io.reactivex.rxjava3.disposables.Disposable
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The base a screen's jobs rest on: the screen makes its own presenter, is its view, and ends its requests. */
@RunWith(RobolectricTestRunner::class)
class BaseMvpActivityTest {
    @Test
    fun aScreenHoldsItsPresenterAndItsRequestsEndWithIt() {
        // Robolectric only records the start that ARouter makes, so the next line reads that
        // intent back and the test builds the activity from it.
        ARouter.getInstance().build("/setting/page").navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val screen = Robolectric.buildActivity(SettingActivity::class.java, intent).setup()
        val presenter = screen.get().presenter as SettingPresenter
        var seen: Any? = null
        presenter.ifViewAttached { seen = it }
        assertSame(screen.get(), seen)

        val request = Disposable.empty()
        presenter.addDisposable(request)
        assertFalse(request.isDisposed)
        screen.destroy()
        assertTrue(request.isDisposed)
        // Reset so the null check below cannot pass on the earlier value.
        seen = null
        presenter.ifViewAttached { seen = it }
        assertNull(seen)
    }
}
