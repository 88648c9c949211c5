package shared.app.gallery.core.beauty

import beauty.sdk.core.model.face.FaceBeautyConfig

/**
 * Where the beauty engine reads its parameters: the live set the screens change, or an untouched
 * face (every value 0, the two-sided shape values at their middle 0.5, no filter).
 */
object FaceBeautySource {

    fun current(): FaceBeautyConfig = FaceBeautyDataFactory.faceBeauty

    fun getEmptyFaceBeauty(): FaceBeautyConfig = FaceBeautyConfig().apply {
        FaceBeautyDataFactory.CENTERED.forEach { FaceBeautyDataFactory.PARAMS.getValue(it).set(this, 0.5) }
        filterName = FaceBeautyDataFactory.NO_FILTER
    }
}
