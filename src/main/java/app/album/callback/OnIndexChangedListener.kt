/*
 * Callback interface that passes an integer index to its implementer when the index changes.
 */
package app.album.callback

interface OnIndexChangedListener {
    fun onIndexChanged(index: Int)
}
