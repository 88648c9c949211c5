/*
 * Robolectric test that ErrorInfoActivity shows its error extra in the text1 view and shows an
 * empty string when started without one. open() builds a fresh activity from the given intent and
 * returns that view's text, so each launch is checked on its own.
 */
package com.calvelin.gallery.android.ui

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job: the error screen shows the text it is started with. */
@RunWith(RobolectricTestRunner::class)
class ErrorInfoActivityTest {
    private fun open(intent: Intent) = Robolectric.buildActivity(ErrorInfoActivity::class.java, intent).setup().get()
        .findViewById<TextView>(android.R.id.text1).text.toString()

    @Test
    fun showsTheErrorTextOrNothing() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("java.lang.IllegalStateException: boom",
            open(Intent(app, ErrorInfoActivity::class.java).putExtra("error", "java.lang.IllegalStateException: boom")))
        assertEquals("", open(Intent(app, ErrorInfoActivity::class.java)))
    }
}
