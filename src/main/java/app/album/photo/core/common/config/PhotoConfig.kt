/*
 * Supplies the option lists for the ID photo screens. Each call builds a new mutable list, so one
 * caller's edits never reach another caller's list.
 */
package app.album.photo.core.common.config

import android.graphics.Color
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.data.entity.IdPhotoColor
import com.calvelin.gallery.android.data.entity.IdPhotoSize

/**
 * The ID photo's background colours and print sizes (pixels at 300 dpi).
 */
object PhotoConfig {
    val instance get() = this

    fun colors(): MutableList<IdPhotoColor> = mutableListOf(
        IdPhotoColor(Color.WHITE, R.color.id_photo_white, "White"),
        IdPhotoColor(Color.rgb(0x43, 0x8E, 0xDB), R.color.id_photo_blue, "Blue"),
        IdPhotoColor(Color.rgb(0xD9, 0x00, 0x1B), R.color.id_photo_red, "Red"),
    )

    /**
     * The pixel pairs follow from millimetres at 300 dpi: 25 mm ÷ 25.4 × 300 ≈ 295, and 35 mm
     * gives ≈ 413.
     */
    fun sizes(): MutableList<IdPhotoSize> = mutableListOf(
        IdPhotoSize("1 inch", "25x35 mm", R.drawable.ic_id_photo_sample, 295, 413),
        IdPhotoSize("Small 1 inch", "22x32 mm", R.drawable.ic_id_photo_sample, 260, 378),
        IdPhotoSize("2 inch", "35x49 mm", R.drawable.ic_id_photo_sample, 413, 579),
        IdPhotoSize("Small 2 inch", "35x45 mm", R.drawable.ic_id_photo_sample, 413, 531),
    )
}
