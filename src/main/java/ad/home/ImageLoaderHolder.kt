package ad.home

object ImageLoaderHolder {
    private var loader: ImageLoader? = null

    fun getLoader(): ImageLoader {
        if (loader == null) {
            synchronized(this) {
                if (loader == null) {
                    loader = GlideImageLoader()
                }
            }
        }
        // loader is never reset in this object, so this returns the cached instance.
        return loader ?: GlideImageLoader()
    }
}
