/*
 * Records a voice clip while ivRecord is held down, then swaps to a panel for playback,
 * re-recording or confirming. Recording and playback go through the AudioRecord widget, whose
 * callbacks set the isRecording and isPlaying flags that the touch handlers, click handlers and
 * amplitude poll read. A CountDownTimer counts whole seconds from onRecordStarted, and
 * onRecordSaved shows that count as the clip length. assignViews creates audioRecord before it
 * wires the listeners, which reach it through safe calls.
 */
package com.calvelin.gallery.android.ui.prettify

import android.annotation.SuppressLint
import android.media.MediaRecorder
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.mvp.presenter.SoundPresenter
import com.calvelin.gallery.android.mvp.view.SoundView
import com.calvelin.gallery.android.widgets.AudioRecord
import com.dorromex.baselib.base.mvp.BaseMvpActivity

import java.io.File
import kotlin.math.log10

class SoundActivity : BaseMvpActivity<SoundView, SoundPresenter>(), SoundView {

    private var isPlaying: Boolean = false
    private var isRecording = false
    private var recorder: MediaRecorder? = null
    var audioRecord: AudioRecord? = null
        private set
    private var outputFile: File? = null
    private val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
            }
        }
    }
    /**
     * Divisor applied to the raw maximum amplitude before it is turned into a level.
     */
    private val amplitudeScale = 600
    private val pollInterval = 200

    private val pollRunnable = object : Runnable {
        override fun run() {
            updateAmplitude(recorder)
        }
    }
    /**
     * Seconds counted by the timer for the current take; reset on every onRecordStarted.
     */
    private var elapsedSeconds: Int = 0
    /**
     * Runs for at most 30 seconds with one tick per second, and each tick adds one to
     * elapsedSeconds, so the count stops rising when the timer ends.
     */
    private val countdownTimer = object : CountDownTimer(30 * 1000, 1 * 1000) {
        override fun onFinish() {
            Log.e("123", "count:$elapsedSeconds")
        }

        override fun onTick(millisUntilFinished: Long) {
            elapsedSeconds++
        }
    }

    override fun assignViews() {
        setupRecorder()
        setupClickListeners()
    }

    fun setupRecorder() {
        audioRecord = AudioRecord(this).also {
            it?.listener = (
                object : AudioRecord.Callback {
                    // Keeps the recorder that the widget prepared so the amplitude poll can read
                    // it; the poll only continues if isRecording is already true.
                    override fun onRecorderReady(recorder: MediaRecorder?) {
                        this@SoundActivity.recorder = recorder
                        updateAmplitude(this@SoundActivity.recorder)
                    }

                    override fun onRecordStarted() {
                        elapsedSeconds = 0
                        countdownTimer.start()
                        isRecording = true
                    }

                    // A discarded take stops the second count and clears isRecording, which also
                    // ends the amplitude poll at its next run.
                    override fun onRecordDiscarded() {
                        countdownTimer.cancel()
                        audioRecord?.prepareFile(false)
                        isRecording = false
                    }

                    override fun onRecordFailed() {
                        countdownTimer.cancel()
                        audioRecord?.discardRecording()
                        isRecording = false
                    }

                    // Stops the count, keeps the file, and switches from the record panel llType1
                    // to the result panel llType2, which shows elapsedSeconds as the length.
                    override fun onRecordSaved(file: File) {
                        file?.let {
                            outputFile = it
                        }
                        countdownTimer.onFinish()
                        countdownTimer.cancel()
                        isRecording = false
                        findViewById<LinearLayout>(R.id.llType1).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llType2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTime).text = "$elapsedSeconds\u2032\u2032"
                    }

                    // isPlaying tracks whether playback is running, so ivPlay knows which way to
                    // toggle.
                    override fun onPlaybackStarted() {
                        isPlaying = true
                    }

                    override fun onPlaybackStopped() {
                        isPlaying = false
                    }

                    override fun onPlaybackCompleted() {
                        isPlaying = false
                    }

                    override fun onPlaybackFailed() {
                        isPlaying = false
                    }
                }
            )
        }
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    fun setupClickListeners() {
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(NoOpClickListener)
        // Deletes the kept take and returns to the record panel, reversing the switch made in
        // onRecordSaved.
        findViewById<Button>(R.id.btnReRecord).setOnClickListener {
            audioRecord?.deleteRecording()
            findViewById<LinearLayout>(R.id.llType1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llType2).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.ivPlay).setOnClickListener {
            if (isPlaying) {
                audioRecord?.togglePlayback(false)
            } else {
                audioRecord?.togglePlayback(true)
            }
        }
        // Each press deletes any previous take before it starts a new one. Returning true consumes
        // the event, so the matching ACTION_UP also reaches this listener and stops recording.
        findViewById<ImageView>(R.id.ivRecord).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                audioRecord?.deleteRecording()
                audioRecord?.toggleRecording(true)
            } else if (event.action == MotionEvent.ACTION_UP) {
                audioRecord?.toggleRecording(false)
            }
            true
        }
    }

    /**
     * Reads the recorder level and reschedules itself through pollRunnable every pollInterval ms;
     * the loop ends on the first run where the recorder is null or isRecording is false.
     */
    private fun updateAmplitude(recorder: MediaRecorder?) {
        if (recorder != null && isRecording) {
            val amplitude = recorder.maxAmplitude / amplitudeScale
            // Example: a maxAmplitude of 6000 divides to 10, giving 20 * log10(10) = 20 and a
            // normalized level of 10; any quotient of 0 or 1 gives level 0.
            val level = if (amplitude > 1) (20 * log10(amplitude.toDouble())).toInt() else 0
            val normalizedLevel = level / 2
            handler.postDelayed(pollRunnable, pollInterval.toLong())
            handler.sendEmptyMessage(normalizedLevel)
        }
    }

    override fun getLayoutResId(): Int {
        return com.muniu.fnalbum.R.layout.activity_sound
    }

    override fun registerEvents() {
    }
}
