package ad.home

import android.net.Uri
import android.widget.ImageView

/**
 * 图片加载抽象
 */
interface ImageLoader {
    /**
     * 加载本地资源
     */
    fun loadResource(
        imageView: ImageView,
        resId: Int,
        placeholder: Int = 0,
        error: Int = 0,
        radius: Int = 0
    )

    /**
     * 加载网络图片（URL）
     */
    fun loadUrl(
        imageView: ImageView,
        imageUrl: String,
        placeholder: Int = 0,
        error: Int = 0,
        radius: Int = 0
    )

    /**
     * 加载本地 URI（内容提供者/文件）
     */
    fun loadUri(
        imageView: ImageView,
        uri: Uri,
        placeholder: Int = 0,
        error: Int = 0,
        radius: Int = 0
    )
}
