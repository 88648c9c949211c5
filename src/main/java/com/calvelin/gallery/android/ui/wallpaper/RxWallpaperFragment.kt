package com.calvelin.gallery.android.ui.wallpaper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.album.util.WallpaperHelper
import io.reactivex.rxjava3.subjects.PublishSubject

class RxWallpaperFragment : Fragment() {

    /**
     * A PublishSubject replays nothing, so a caller must subscribe before the activity returns or
     * it misses the single value.
     */
    val resultSubject = PublishSubject.create<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeping the instance across activity recreation means the result still reaches this same
        // subject.
        retainInstance = true
        // Launches the live wallpaper intent from WallpaperHelper as soon as it is created, then
        // reports the outcome once as a Boolean on resultSubject and completes the subject.
        startActivityForResult(WallpaperHelper.getLiveWallpaperIntent(requireActivity()), 1111)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1111) {
            // Any result other than RESULT_OK, including a cancel, is reported as false.
            if (resultCode != Activity.RESULT_OK) {
                resultSubject.onNext(false)
                resultSubject.onComplete()
            } else {
                resultSubject.onNext(true)
                resultSubject.onComplete()
            }
        }
    }
}
