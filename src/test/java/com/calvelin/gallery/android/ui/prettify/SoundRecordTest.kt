package com.calvelin.gallery.android.ui.prettify

import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.muniu.fnalbum.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

/** Job: hold to record a voice clip with the platform recorder, play it, record again. */
@RunWith(RobolectricTestRunner::class)
class SoundRecordTest {
    private fun touch(view: View, action: Int) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5f, 5f, 0))
    }

    @Test
    fun holdRecordsThenPlaysAndRecordsAgain() {
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(2000, 0) }
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, shadow ->
            // A call in a state that does not allow it fails, as on a device.
            shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.ASSERT
            players.add(player)
        }
        val screen = Robolectric.buildActivity(SoundActivity::class.java).setup().get()
        val record = screen.findViewById<ImageView>(R.id.ivRecord)

        touch(record, MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        touch(record, MotionEvent.ACTION_UP)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llType1).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llType2).visibility)
        // The counter ticks at the start and then each second: 0, 1, 2 and 3 s.
        assertEquals("4\u2032\u2032", screen.findViewById<TextView>(R.id.tvTime).text.toString())

        screen.findViewById<ImageView>(R.id.ivPlay).performClick()
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.single()).state)
        // Stopped, then played again from a clip that no longer opens: that player is let go.
        screen.findViewById<ImageView>(R.id.ivPlay).performClick()
        ShadowMediaPlayer.addException(shadowOf(players[0]).dataSource, IOException("cannot open"))
        screen.findViewById<ImageView>(R.id.ivPlay).performClick()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[1]).state)

        screen.findViewById<Button>(R.id.btnReRecord).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llType1).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llType2).visibility)

        // The second recording counts from zero again: 0 and 1 s.
        touch(record, MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        touch(record, MotionEvent.ACTION_UP)
        assertEquals("2\u2032\u2032", screen.findViewById<TextView>(R.id.tvTime).text.toString())
    }
}
