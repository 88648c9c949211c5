package app.album.analytics

import i.a.a.e.c

internal object EventErrorConsumer : c<Throwable?> {
    override fun accept(throwable: Throwable?) {}
}
