package shared.app.gallery.core.beauty

import beauty.sdk.core.model.face.FaceBeautyConfig
import com.beauty.ui.entity.AttributeRange
import com.beauty.ui.entity.BeautyItem
import com.beauty.ui.entity.FilterItem
import com.beauty.ui.entity.StyleItem
import com.beauty.ui.factory.BeautyDataFactory
import com.muniu.fnalbum.R
import shared.facekit.core.engine.FaceSdkManager

/**
 * The beauty panel's data: the skin, shape and filter lists with their ranges, read from and
 * written into the live parameters [faceBeauty]. A new factory starts from an untouched face.
 */
class FaceBeautyDataFactory(private var listener: Listener?) : BeautyDataFactory() {

    interface Listener {
        fun onSelectionChanged(index: Int)

        fun onSkinToggled(enabled: Boolean)
    }

    private val icon = R.drawable.img_func_default

    // Skin items 0 (off) and 1 (default) have no value of their own.
    private val skin = listOf(BeautyItem("off", "Off", icon), BeautyItem("default", "Default", icon)) +
            SKIN.map { BeautyItem(it, it.removeSuffix("Intensity"), icon) }
    private val shape = listOf(BeautyItem("off", "Off", icon)) +
            SHAPE.map { BeautyItem(it, it.removeSuffix("Intensity"), icon) }
    private val filters = listOf(
        FilterItem(NO_FILTER, R.string.filter_origin, icon, 0.4),
        FilterItem("natural", R.string.filter_natural, icon, 0.4),
        FilterItem("fresh", R.string.filter_fresh, icon, 0.4),
        FilterItem("warm", R.string.filter_warm, icon, 0.4),
    )
    private val ranges = HashMap((SKIN + SHAPE).associateWith {
        when (it) {
            "blurIntensity" -> AttributeRange(0f, 6f)
            in CENTERED -> AttributeRange(0.5f, 1f)
            else -> AttributeRange(0f, 1f)
        }
    })

    init {
        val empty = FaceBeautySource.getEmptyFaceBeauty()
        PARAMS.values.forEach { it.set(faceBeauty, it.get(empty)) }
        faceBeauty.filterName = empty.filterName
    }

    override fun getAttributeRanges(): HashMap<String, AttributeRange> = ranges

    override fun getBeautyItems(): List<BeautyItem> = skin

    override fun getShapeItems(): List<BeautyItem> = shape

    override fun getFilterItems(): List<FilterItem> = filters

    override fun getStyleItems(): List<StyleItem> = emptyList()

    fun attributeRanges() = ranges

    fun skinItems() = skin

    fun shapeItems() = shape

    fun filterItems() = filters

    val currentSkinIndex get() = beautyIndex

    val currentShapeIndex get() = shapeIndex

    val currentFilterIndex get() = filterIndex

    override fun setBeautyIndex(index: Int) {
        super.setBeautyIndex(index)
        listener?.onSelectionChanged(index)
    }

    override fun getIntensity(key: String): Double = PARAMS[key]?.get(faceBeauty) ?: 0.0

    fun currentValue(key: String): Double = getIntensity(key)

    fun setValue(key: String, value: Double) {
        PARAMS[key]?.set(faceBeauty, value)
    }

    fun setFilterValue(value: Double) {
        faceBeauty.filterIntensity = value
    }

    override fun setBeautyEnabled(enabled: Boolean) {
        listener?.onSkinToggled(enabled)
    }

    override fun applyDefaultBeauty() {
        faceBeauty.blurIntensity = 4.2
        faceBeauty.colorIntensity = 0.3
        faceBeauty.redIntensity = 0.3
        faceBeauty.sharpenIntensity = 0.2
        setBeautyEnabled(true)
    }

    override fun setFilter(key: String, value: Double, nameRes: Int) {
        faceBeauty.filterName = key
        faceBeauty.filterIntensity = value
    }

    override fun setFilterEnabled(enabled: Boolean) {
        faceBeauty.filterIntensity = if (enabled) filters[filterIndex].value else 0.0
    }

    /** Every list back to its first item and the filters to their own strength. */
    override fun reset() {
        beautyIndex = 0
        shapeIndex = 0
        filterIndex = 0
        styleIndex = 0
        filters.forEach { it.value = 0.4 }
    }

    /** Hands the live parameters to the engine. */
    fun commit() {
        FaceSdkManager.instance().setSource(faceBeauty)
    }

    fun release() {
        listener = null
    }

    companion object {
        const val NO_FILTER = "origin"

        val SKIN = listOf(
            "blurIntensity", "colorIntensity", "redIntensity", "sharpenIntensity", "eyeBrightIntensity",
            "toothIntensity", "removePouchIntensity", "removeLawPatternIntensity"
        )
        val SHAPE = listOf(
            "cheekThinningIntensity", "cheekVIntensity", "cheekNarrowIntensity", "cheekSmallIntensity",
            "cheekBonesIntensity", "lowerJawIntensity", "eyeEnlargingIntensity", "chinIntensity", "forHeadIntensity",
            "noseIntensity", "mouthIntensity", "canthusIntensity", "eyeSpaceIntensity", "eyeRotateIntensity",
            "longNoseIntensity", "philtrumIntensity", "smileIntensity", "eyeCircleIntensity"
        )

        /** Shape values that go both ways from their middle 0.5. */
        val CENTERED = setOf(
            "chinIntensity", "forHeadIntensity", "mouthIntensity", "eyeSpaceIntensity", "eyeRotateIntensity",
            "longNoseIntensity", "philtrumIntensity"
        )

        /** Each parameter the panel sets, by its key: the FaceBeautyConfig property of that name. */
        val PARAMS: Map<String, Param> =
            (SKIN + SHAPE + listOf("faceShapeIntensity", "filterIntensity")).associateWith { Param(it) }

        /** The live parameters the engine renders with. */
        @JvmStatic
        val faceBeauty = FaceBeautyConfig()

        /** The same live parameters, as the panel names them. */
        val engine get() = faceBeauty
    }
}

/** One Double property of FaceBeautyConfig, read and written through its getter and setter. */
class Param(name: String) {
    private val getter = FaceBeautyConfig::class.java.getMethod("get" + name.replaceFirstChar { it.uppercase() })
    private val setter = FaceBeautyConfig::class.java.getMethod(
        "set" + name.replaceFirstChar { it.uppercase() }, Double::class.javaPrimitiveType
    )

    fun get(config: FaceBeautyConfig): Double = getter.invoke(config) as Double

    fun set(config: FaceBeautyConfig, value: Double) {
        setter.invoke(config, value)
    }
}
