/*
 * Records microphone audio to an .m4a file under external storage, plays it back, and reports each
 * step through Callback. The constructor chooses the file name and requests audio focus.
 * Recording, playback, discard and delete all use the same outputDir and fileName, so playback
 * only finds a file after a recording was saved. player and recorder are null when idle, and the
 * stop and discard methods release them and reset them to null.
 */
package com.calvelin.gallery.android.widgets

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Environment
import android.text.format.DateFormat
import java.io.File
import java.io.IOException
import java.util.Calendar
import java.util.Locale

class AudioRecord(context: Context) {
    private var player: MediaPlayer? = null//MediaPlayer播放器
    private var recorder: MediaRecorder? = null//MediaRecorder录音器
    private var outputDir: String? = null //文件目录
    private var fileName: String? = null//文件名
    /**
     * Every event call is null-safe, so with no listener the events are simply dropped.
     */
    var listener: Callback? = null
    /**
     * Only a permanent focus loss during playback is handled, and it only notifies the listener.
     * The player keeps running until someone calls stopPlayback.
     */
    private val focusListener: AudioManager.OnAudioFocusChangeListener =
        AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS -> {
                    if (player != null && player?.isPlaying == true) {
                        listener?.onPlaybackStopped()
                    }
                }
            }
        }

    fun togglePlayback(playing: Boolean) {
        if (playing) {
            startPlayback()
        } else {
            stopPlayback()
        }
    }

    fun toggleRecording(recording: Boolean) {
        if (recording) {
            startRecording()
        } else {
            stopRecording()
        }
    }

    fun prepareFile(override:Boolean) {
        if (override){
            fileName = ""
        }
        // The name is a 12-digit timestamp down to the minute, followed by the six digits from
        // randomSuffix and the .m4a extension.
        fileName = DateFormat.format("yyyyMMddHHmm",Calendar.getInstance(Locale.CHINA)).toString() + randomSuffix() + ".m4a"
        val sdcardPath = Environment.getExternalStorageDirectory()
        // outputDir ends with a slash. The "$outputDir/$fileName" paths in this class therefore
        // contain a double slash, which resolves to the same file as outputDir+fileName.
        outputDir = sdcardPath.absolutePath + "/Homeword/InputAudio/"
        val outputDirs=File(outputDir)
        if (!outputDirs.exists()){
            outputDirs.mkdirs()
        }
    }

    /**
     * This acts only while a recorder exists. It deletes the partial file and reports
     * onRecordDiscarded; otherwise it does nothing and sends no callback.
     */
    fun discardRecording() {
        if (recorder != null) {
            recorder?.reset()
            recorder?.release()
            recorder = null
            val file = File(outputDir+fileName)
            if (file.exists()){
                file.delete()
            }
            listener?.onRecordDiscarded()
        }
    }

    /**
     * The current file is deleted regardless of recorder or player state, and fileName is kept.
     */
    fun deleteRecording() {
        val file = File(outputDir+fileName)
        if (file.exists()){
            file.delete()
        }
    }

    /**
     * onPlaybackStarted fires before the source is opened. If opening fails, the listener then
     * receives onPlaybackFailed, followed by onPlaybackStopped from stopPlayback.
     */
    fun startPlayback() {
        player = MediaPlayer()
        try {
            listener?.onPlaybackStarted()
            player?.setDataSource("$outputDir/$fileName")
            player?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player?.prepare()
            player?.start()
            // Completion only notifies the listener. The player stays allocated until stopPlayback
            // releases it.
            player?.setOnCompletionListener {
                listener?.onPlaybackCompleted()
            }
        } catch (e: IOException) {
            listener?.onPlaybackFailed()
            stopPlayback()
        }
    }

    fun startRecording() {
        recorder = MediaRecorder()
        // MediaRecorder requires this order: source, then output format, then file and encoder,
        // and all of them before prepare.
        recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder?.setOutputFile("$outputDir/$fileName")
        recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        try {
            recorder?.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
            listener?.onRecordFailed()
            // On a prepare failure the method returns before start, so no onRecordStarted is sent.
            return
        }
        recorder?.start()
        listener?.onRecordStarted()
        // The listener receives the live recorder, but ownership stays here; stopRecording or
        // discardRecording releases it.
        listener?.onRecorderReady(recorder)
    }

    fun stopPlayback() {
        if (player != null) {
            // This also fires on the failure path of startPlayback, because its catch block calls
            // this method.
            listener?.onPlaybackStopped()
            // A player whose source did not open or prepare is not playing and cannot be stopped.
            if (player?.isPlaying == true) player?.stop()
            player?.reset()
            player?.release()
            player = null
        }
    }

    fun stopRecording() {
        if (recorder != null) {
            try {
                // stop() throws a RuntimeException when no valid audio was captured. The catch
                // resets and releases instead, and the listener gets onRecordFailed, not a file.
                recorder?.stop()
                recorder?.release()
            }catch (e:RuntimeException){
                recorder?.reset()
                recorder?.release()
                recorder = null
                listener?.onRecordFailed()
                return
            }
            // On success the callback gets the same path the recorder wrote to, built as
            // outputDir+fileName.
            recorder = null
            val file: File = File(outputDir+fileName)
            listener?.onRecordSaved(file)
        }
    }

    interface Callback {
        fun onRecordStarted()
        fun onRecorderReady(recorder: MediaRecorder?)
        fun onRecordSaved(audioFile: File)
        fun onRecordFailed()
        fun onRecordDiscarded()
        fun onPlaybackStarted()
        fun onPlaybackStopped()
        fun onPlaybackCompleted()
        fun onPlaybackFailed()
    }
    /**
     * Initializers run in declaration order, so focusListener already exists when this block uses
     * it.
     */
    init {
        prepareFile(false)
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.requestAudioFocus(
            focusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }

    private fun randomSuffix(): Int {
        // Math.random() lies in [0,1). Multiplying by 9 and adding 1 gives [1,10), and multiplying
        // by 100000 gives 100000 to 999999, always six digits.
        return ((Math.random() * 9 + 1) * 100000).toInt()
    }
}
