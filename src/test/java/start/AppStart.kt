/*
 * Walks through the app's start under Robolectric and checks nothing. It builds the manifest's
 * launcher activity and confirms the agreement dialog if one is showing. It answers each
 * permission request the current activity makes, and follows every activity the app starts until
 * none is left. For the last screen it prints the bottom tabs, the visible texts and any showing
 * dialog, and saves a screenshot. Robolectric only records started intents, so each next screen is
 * built by hand from them, and settle runs the main looper between steps while network answers
 * arrive.
 */
package start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.gallery.android.views.BottomNavigationViewEx
import testutil.settle
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.GalleryStubServer
import java.io.File

/**
 * The app's start (not a test: it checks nothing). Starts the stand-in server, launches the
 * manifest's launcher activity, confirms the agreement dialog, grants the permissions it asks for,
 * lets the splash go on, opens each screen the app starts, and prints what the last one shows; a
 * screenshot goes to target/app-start.png. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Permission requests already answered, so a request that still shows as an activity's last
     * one is not granted and delivered twice.
     */
    private val answered = mutableSetOf<Any>()

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity {
        // The class comes from the intent's explicit component; an intent without one would throw
        // here, so the walk skips such intents before calling open.
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // Prints each extra as a key to value map, or nothing when the intent has no extras.
        println("> start ${cls.simpleName} ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) } ?: ""}")
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun texts(view: View, out: MutableList<String>) {
        // isShown is false when this view or any of its ancestors is not visible, so a hidden
        // branch is skipped as a whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    /**
     * Depth first, the view itself before its children, returning the first match or null.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    companion object {
        /** Before the application is created, so that it talks to the stand-in from its start. */
        @BeforeClass
        @JvmStatic
        fun server() {
            GalleryStubServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stop() {
            GalleryStubServer.stop()
        }
    }

    /** Grants what [activity] asked for last and hands it the answer, as the permission dialog would. */
    private fun grantAsked(activity: Activity) {
        // No request yet means nothing to answer.
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (!answered.add(request)) return
        val asked = request.requestedPermissions
        println("> ${activity.javaClass.simpleName} asks for ${asked.joinToString()}: granted")
        shadowOf(app).grantPermissions(*asked)
        // Delivers the result straight to the activity with every asked permission granted, after
        // the shadow application has recorded the grants.
        activity.onRequestPermissionsResult(request.requestCode, asked, IntArray(asked.size) { PackageManager.PERMISSION_GRANTED })
    }

    @Test
    fun start() {
        run {
            // The launcher intent comes from the manifest's launcher activity.
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            var activity = open(launcher)
            settle(1500)

            // The agreement dialog may never have been made or may already be dismissed, so both
            // cases are checked.
            val dialog: Dialog? = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog.isShowing) {
                val shown = mutableListOf<String>()
                texts(dialog.window!!.decorView, shown)
                println("> agreement dialog: ${shown.joinToString(" | ")}")
                val confirm = dialog.findViewById<View>(com.calvelin.gallery.android.R.id.btn_confirm)
                println("> confirm")
                confirm.performClick()
                settle(300)
            }

            grantAsked(activity)
            settle(1500)

            // Each screen the app starts next, until it starts none.
            while (true) {
                // Starts recorded on the application come first, then those recorded on the
                // current activity; the loop ends when both queues are empty.
                val next = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity ?: break
                if (next.component == null) continue // the permission controller, answered by grantAsked
                // Noted before the current activity is replaced by the one it started.
                if (activity.isFinishing) println("> ${activity.javaClass.simpleName} finished")
                activity = open(next)
                settle(1500)
                grantAsked(activity)
                settle(1500)
            }

            println("== screen: ${activity.javaClass.name}")
            val decor = activity.window.decorView
            find(decor, BottomNavigationViewEx::class.java)?.let { nav ->
                val tabs = mutableListOf<String>()
                texts(nav, tabs)
                // The tab count comes from the adapter of the first RecyclerView inside the bottom
                // navigation, and is null when there is none.
                val count = find(nav, RecyclerView::class.java)?.adapter?.itemCount
                println("== tabs ($count): ${tabs.joinToString(" | ")}")
            }
            val shown = mutableListOf<String>()
            texts(decor, shown)
            println("== texts: ${shown.joinToString(" | ")}")
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                val dialogTexts = mutableListOf<String>()
                texts(it.window!!.decorView, dialogTexts)
                println("== dialog: ${it.javaClass.name} ${dialogTexts.joinToString(" | ")}")
            }

            // A decor that was never laid out has a size of 0, so the screenshot falls back to
            // 1080 by 1920.
            val width = decor.width.takeIf { it > 0 } ?: 1080
            val height = decor.height.takeIf { it > 0 } ?: 1920
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            // Relative to the working directory of the test run.
            val png = File("target/app-start.png").absoluteFile
            // PNG is lossless, so the quality value of 100 is ignored.
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== screenshot: $png")
        }
    }
}
