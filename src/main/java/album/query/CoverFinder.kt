package album.query

import android.app.Activity
import app.gallery.model.Medium

/**
 * 封面查找接口
 */
interface CoverFinder {

    /**
     * 查询最新添加到相册的图片
     */
    fun findLatestImage(activity: Activity): Medium?
}
