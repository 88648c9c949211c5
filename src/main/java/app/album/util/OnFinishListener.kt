/*
 * Callback with one method that tells a listener some operation has finished.
 */
package app.album.util

interface OnFinishListener {
    fun onFinish()
}
