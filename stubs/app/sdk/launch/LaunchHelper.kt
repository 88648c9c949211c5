// Stand-in for the launch SDK beside the ad SDKs (app.sdk.launch.LaunchHelper): the step between the splash and the
// home screen shows nothing here and answers RESULT_OK at once.
package app.sdk.launch

import android.app.Activity
import android.content.Intent

/**
 * The launch step between the splash and the home screen. It has nothing to ask of any service,
 * so start hands the caller RESULT_OK at once and the caller goes on by its own path.
 */
class LaunchHelper {

    interface ResultCallback {
        fun onResult(resultCode: Int)
    }

    companion object {
        fun start(activity: Activity, callback: ResultCallback) {
            callback.onResult(Activity.RESULT_OK)
        }

        /** Nothing waits to be resumed: start has already answered. */
        fun resume() {
        }

        /** The step opens no screen, so no result belongs to it. */
        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        }
    }
}
