/*
 * Robolectric tests of three things: the resident notification that NotificationHelper posts under
 * id 1111 from a saved state, NotificationReceiver, which the notification's content and button
 * intents reach, and the custom push message receiver. Each case saves state or builds an intent
 * and passes it straight through the helper or the receiver. The result is read from the shadowed
 * notification manager or from the application's started activities and broadcasts.
 */
package com.calvelin.gallery.android.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.album.util.NotificationHelper
import cn.jpush.android.api.CustomMessage
import com.dorromex.baselib.push.JPushCustomMessageReceiver
import com.calvelin.gallery.android.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job: the resident notification by the stored state, the receiver its buttons reach, and the push receiver. */
@RunWith(RobolectricTestRunner::class)
class NotificationReceiverTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun residentStateOnePostsTheNotificationWhoseClickOpensTheHomeScreen() {
        NotificationHelper.getInstance().saveResidentState(app, 1)
        NotificationHelper.getInstance().refreshResidentNotification(app)
        // State 1 posts an ongoing notification whose click is an immutable broadcast; the test
        // replays that broadcast's intent into the receiver by hand.
        val posted = shadowOf(manager).getNotification(1111)
        assertTrue(posted.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
        val click = shadowOf(posted.contentIntent)
        assertTrue(click.isBroadcast && click.flags and PendingIntent.FLAG_IMMUTABLE != 0)
        val sent = click.savedIntent
        NotificationReceiver().onReceive(app, sent)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun residentStateZeroPostsNothingAndRemovesAPostedOne() {
        NotificationHelper.getInstance().saveResidentState(app, 0)
        NotificationHelper.getInstance().refreshResidentNotification(app)
        assertNull(shadowOf(manager).getNotification(1111))
        // Posting with state 1 and then refreshing with state 0 checks that a refresh removes a
        // notification already posted, not just that it skips posting.
        NotificationHelper.getInstance().saveResidentState(app, 1)
        NotificationHelper.getInstance().refreshResidentNotification(app)
        NotificationHelper.getInstance().saveResidentState(app, 0)
        NotificationHelper.getInstance().refreshResidentNotification(app)
        assertNull(shadowOf(manager).getNotification(1111))
    }

    @Test
    fun aCustomPushMessageIsRebroadcastToThisAppOnly() {
        JPushCustomMessageReceiver().onMessage(app, CustomMessage().apply { message = "hello" })
        val sent = shadowOf(app).broadcastIntents.last()
        assertEquals("hello", sent.getStringExtra("msg"))
        // The rebroadcast carries the message text under msg and is limited to this package.
        assertEquals(app.packageName, sent.`package`)
    }

    @Test
    fun theButtonsOpenTheHomeScreenOnTheirTab() {
        val tabs = mapOf("swap_clicked" to "/swap/fragment", "box_clicked" to "/treasure/fragment",
            "beauty_clicked" to "/photo/fragment", "wallpaper_clicked" to "/wallpaper/fragment")
        // Each button action maps to one home-screen tab route, passed as the tab extra.
        for ((action, tab) in tabs) {
            val button = NotificationHelper.getInstance().createActionIntent(app, action)
            NotificationReceiver().onReceive(app, shadowOf(button).savedIntent)
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, opened.component!!.className)
            assertEquals(tab, opened.getStringExtra("tab"))
        }
        // An action outside the four starts no activity.
        NotificationReceiver().onReceive(app, Intent("unknown_clicked"))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
