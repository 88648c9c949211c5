package ad.home

object ImageLoaderHolder {
    private var imageLoader: ImageLoader? = null

    fun getLoader(): ImageLoader {
        if (imageLoader == null) {
            synchronized(this) {
                if (imageLoader == null) {
                    imageLoader = GlideImageLoader()
                }
            }
        }
        // imageLoader is never reset in this object, so this returns the cached instance.
        return imageLoader ?: GlideImageLoader()
    }

    /** The same loader under the other names its callers use. */
    @get:JvmName("loader")
    val loader: ImageLoader get() = getLoader()

    val instance: ImageLoader get() = getLoader()

    fun get() = getLoader()
}
