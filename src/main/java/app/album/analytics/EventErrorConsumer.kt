/*
 * Receives errors from the upload stream and drops them, with no other effect.
 */
package app.album.analytics

import io.reactivex.rxjava3.functions.Consumer

internal object EventErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
