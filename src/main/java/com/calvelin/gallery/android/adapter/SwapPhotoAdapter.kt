/*
 * Lists background templates (type 1, BgTempData) mixed with native ad slots (type 2,
 * SwapAdEntity). Each holder records the type it last bound. Ad holders own an AdLoader that is
 * reused across binds. When the view is recycled, onViewRecycled calls recycle, which destroys the
 * loader and empties the ad container. Show and click events report the slot index
 * (adapterPosition + 1) / 5.
 */
package com.calvelin.gallery.android.adapter

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ad.sdk.type.AdPlatform
import app.adsdk.core.model.AdRequest
import app.ad.sdk.type.AdType
import app.base.ad.loader.AdLoader
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import app.album.util.BaseAdListener
import app.album.analytics.ActionType
import app.album.analytics.AdEventReporter
import ad.home.ImageLoaderHolder
import app.log.Logger
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R.id as galleryId
import com.calvelin.gallery.android.data.entity.BgTempData
import com.calvelin.gallery.android.data.entity.SwapAdEntity
import com.calvelin.gallery.android.widgets.AspectRatioImageView

class SwapPhotoAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, SwapPhotoAdapter.SwapPhotoHolder>(null) {


    init {
        // Types 1 and 2 must match the branches in SwapPhotoHolder.bind and the check in isAdType.
        addItemType(1, R.layout.item_photo_swap)
        addItemType(2, R.layout.item_swap_ad)
    }

    /**
     * Type comes from the item's itemType, so items must report 1 or 2.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).itemType
    }

    /**
     * Computed once per adapter and shared by every template card.
     */
    val cornerRadius = SizeUtils.dp2px(6f)

    override fun convert(holder: SwapPhotoHolder, item: MultiItemEntity) {
        holder.bind(item)
    }

    /**
     * Makes the library create SwapPhotoHolder, so convert can hand binding to bind.
     */
    override fun createBaseViewHolder(view: View): SwapPhotoHolder {
        return SwapPhotoHolder(view)
    }

    fun isAdType(position: Int) = getItemViewType(position) == 2

    /**
     * Lets an ad holder release its loader and ad view before the holder is reused for another
     * row.
     */
    override fun onViewRecycled(holder: SwapPhotoHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    inner class SwapPhotoHolder(itemView: View) : BaseViewHolder(itemView) {
        private var adLoader: AdLoader? = null
        /**
         * -1 means nothing to release; bind sets the item type, and recycle resets it only after
         * freeing an ad.
         */
        private var type = -1
        fun bind(item: MultiItemEntity) {
            // Stored before branching so recycle later knows whether this holder carries an ad.
            type = item.itemType
            when (item.itemType) {
                1 -> {
                    // Type 1 items must be BgTempData or this cast throws.
                    val data = (item as BgTempData)
                    ImageLoaderHolder.get().loadUrl(
                        itemView.findViewById<AspectRatioImageView>(galleryId.ivSwapPhoto),
                        data.sample_graph,
                        radius = cornerRadius
                    )
                    val titleView = itemView.findViewById<TextView>(galleryId.tvSwapText)
                    titleView.text = data.title
                }
                2 -> {
                    // Fallback place id, kept when the item is not a SwapAdEntity (the failed cast
                    // is caught) or its adPlaceId is empty.
                    var id = "10024templateQR"
                    try {
                        val placeId = (item as SwapAdEntity).adPlaceId
                        if (placeId.isNotEmpty()) id = placeId
                    } catch (e: Exception) {

                    }
                    val adContainer = itemView.findViewById<FrameLayout>(galleryId.adView)
                    loadAd(adContainer, id)
                }
            }
        }

        /**
         * Only ad holders have anything to free; template holders keep their type and are left as
         * they are.
         */
        fun recycle() {
            if (type == 2) {
                adLoader?.destroy()
                adLoader = null
                try {
                    val adContainer = itemView.findViewById<FrameLayout>(galleryId.adView)
                    adContainer?.removeAllViews()
                } catch (e: Exception) {

                }
                type = -1
            }
        }

        private fun loadAd(frameLayout: FrameLayout, id: String) {
            Log.d("换背景广告id", id)
            // One loader per holder, kept when the holder is rebound without being recycled.
            if (adLoader == null) {
                adLoader = AdLoader()
            }

            // Clears any earlier ad view so a rebound slot never shows two ads.
            frameLayout.removeAllViews()
            val params = AdRequest.Builder().apply {
                setAdPlaceId(id)
                // Width in dp, 30 less than the screen: a 1080 px screen at density 3 gives 360
                // dp, so 330 dp is requested.
                setWidth(SizeUtils.px2dp(ScreenUtils.getScreenWidth().toFloat()) - 30)
                setAdType(AdType.NATIVE)
            }

            val adListener = object : BaseAdListener(AdType.NATIVE) {
                override fun onAdShow(ad: AdPlatform?) {
                    super.onAdShow(ad)
                    // adapterPosition is read when the event fires; integer division maps
                    // positions 0–3 to 0, 4–8 to 1, 9–13 to 2, and a detached holder's -1 to 0.
                    Logger.debug("广告显示${((adapterPosition + 1) / 5)}")
                    ad?.let {
                        AdEventReporter.reportChangeBackgroundAd(
                            it, ActionType.SHOW,
                            ((adapterPosition + 1) / 5)
                        )
                    }
                }

                override fun onAdClick(ad: AdPlatform?) {
                    super.onAdClick(ad)
                    ad?.let {
                        AdEventReporter.reportChangeBackgroundAd(
                            it, ActionType.CLICK,
                            (adapterPosition + 1) / 5
                        )
                    }
                }

                // Closing only logs; the loader and container stay until recycle.
                override fun onAdClose(ad: AdPlatform?, isByUser: Boolean) {
                    super.onAdClose(ad, isByUser)
                    Logger.debug("广告消失")
                }

                override fun onAdError(
                    ad: AdPlatform?,
                    source: String?,
                    code: String?,
                    message: String?,
                    retry: Boolean
                ) {
                    // Errors report the raw adapterPosition, not the /5 index used for show and
                    // click. A null ad is sent as AdPlatform.NULL.
                    AdEventReporter.reportChangeBackgroundAd(
                        ad
                            ?: AdPlatform.NULL, ActionType.ERROR, adapterPosition, message
                    )
                    Logger.debug("广告错误$message")
                }
            }
            // The listener and container go on the builder before adParams is read.
            params.setAdListener(adListener)
            params.setContainer(frameLayout)
            val adParams = params.adParams
            Logger.debug("广告参数：${adParams.adPlaceId}  +  ${adParams.adWidth}")
            // The holder's context must be an Activity or this cast throws.
            adLoader?.load(context as Activity, null, adParams)
        }
    }


}
