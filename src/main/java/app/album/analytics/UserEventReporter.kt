/*
 * Reports user-interface events such as tab clicks, beautify controls, background details,
 * treasure chest items, AI style pages and wallpaper tabs. Each method builds a value string by
 * concatenation and sends it with a fixed key through the inherited sendDataUser, so every event
 * goes under the default ID_APP id with no error text. Methods that take an int code map it to a
 * word with a when that has no else branch, leaving an empty segment for unlisted codes.
 * reportUserActivate alone keeps state, a preference flag that limits it to one report.
 */
package app.album.analytics

import app.ai.style.PhotoStyle
import app.event.AdEvent
import com.blankj.utilcode.util.SPUtils

/**
 * 用户事件上报
 */
object UserEventReporter : EventSender() {
    /**
     * Static field so Java code can reach the singleton as UserEventReporter.instance.
     */
    @JvmField
    val instance = this


    /**
     * 上报按钮点击
     * @param tag 按钮标记
     */
    fun reportMainTabClick(tag: String) {
        // tag is inserted as given, so tag HOME gives V_MAIN_TAB_HOME_CLICK under the key
        // MAIN_TAB.
        val event = "V_MAIN_TAB_" + tag + "_CLICK"
        sendDataUser(key = "MAIN_TAB", value = event)
    }

    /**
     * 上报美化拾·切换
     * @param shapeIndex 按钮index
     */
    fun reportBeautifyShapeClick(shapeIndex: Int) {
        // Shape, blessing, clip, filter and skin clicks all share the key PHOTO and differ only in
        // the value prefix; index 1 here gives PHOTO_BEAUTIFY_SHAPE_1_CLICK.
        val event = "PHOTO_BEAUTIFY_SHAPE_" + shapeIndex + "_CLICK"
        sendDataUser(key = "PHOTO", value = event)
    }


    /**
     * 上报美化拾·祝福类型
     * @param blessingIndex 按钮index
     */
    fun reportBlessingClick(blessingIndex: Int) {
        val event = "PHOTO_DETAIL_BLESSING_" + blessingIndex + "_CLICK"
        sendDataUser(key = "PHOTO", value = event)
    }

    /**
     * 上报美化拾·修图
     * @param shapeIndex 按钮index
     */
    fun reportBeautifyClipClick(shapeIndex: Int) {
        val key = "PHOTO_BEAUTIFY_CLIP_$shapeIndex"
        // Builds PHOTO_BEAUTIFY_CLIP_n first and then appends _CLICK, which gives the same layout
        // as the other PHOTO events.
        sendDataUser(key = "PHOTO", value = key + "_" + "CLICK")
    }

    /**
     * 上报美化拾·滤镜
     * @param index 按钮index
     */
    fun reportBeautifyFilterClick(index: Int) {
        val event = "PHOTO_BEAUTIFY_FILTER_" + index + "_" + "CLICK"
        sendDataUser(key = "PHOTO", value = event)
    }

    /**
     * 上报美化拾·美肤
     * @param typeIndex 按钮index
     */
    fun reportBeautifySkinClick(typeIndex: Int) {
        sendDataUser(key = "PHOTO", value = "PHOTO_BEAUTIFY_SKIN_" + typeIndex + "_" + "CLICK")
    }

    /**
     * 上报美化页·HOT
     * @param index 按钮index
     */
    fun reportBeautifyHotClick(index: Int, ) {
        // HOT, NEW and page-show events share the key BEAUTIFY; index 3 here gives
        // BEAUTIFY_PAGE_HOT_3_CLICK.
        sendDataUser(key = "BEAUTIFY", value = "BEAUTIFY_PAGE_HOT_" + index + "_CLICK")
    }


    /**
     * 上报美化页·NEW
     * @param index 按钮index
     */
    fun reportBeautifyNewClick(index: Int) {
        sendDataUser(key = "BEAUTIFY", value = "BEAUTIFY_PAGE_NEW_" + index + "_CLICK")
    }


    /**
     * 上报美化页·SHOW
     * @param index 按钮index
     */
    fun reportBeautifyPageShow(index: Int) {
        // The index comes straight before SHOW with no HOT or NEW tag, so index 2 gives
        // BEAUTIFY_PAGE_2_SHOW.
        sendDataUser(key = "BEAUTIFY", value = "BEAUTIFY_PAGE_" + index + "_SHOW")
    }



    /**
     * 换背景事件
     * @param tag 按钮标记
     */
    fun reportChangeBackgroundClick(tag: String) {
        val value = "CHANGE_BACKGROUND_" + tag + "_CLICK"
        sendDataUser(key = "CHANGE_BACKGROUND", value = value)
    }


    /**
     * 换背景点击事件
     * @param index 按钮index
     */
    fun reportChangeBackgroundIndexClick(index: Int) {
        val value = "CHANGE_BACKGROUND_" + index + "_CLICK"
        sendDataUser(key = "CHANGE_BACKGROUND", value = value)
    }

    /**
     * 详情页icon点击
     * @param iconIndex icon的角标
     */
    fun reportBackgroundDetailsClick(iconIndex: Int) {
        // Click, show and watch-video events for the details page share the key
        // BACKGROUND_DETAILS, which AdEventReporter.reportAdRequest also uses under a different
        // event id.
        sendDataUser(
            key = "BACKGROUND_DETAILS",
            value = "BACKGROUND_DETAILS_" + iconIndex + "_CLICK"
        )
    }

    /**
     * 详情页icon展示
     * @param iconIndex icon的角标
     */
    fun reportBackgroundDetailsShow(iconIndex: Int) {
        sendDataUser(
            key = "BACKGROUND_DETAILS",
            value = "BACKGROUND_DETAILS_" + iconIndex + "_SHOW"
        )
    }

    /**
     * 详情页观看视频点击
     * @param iconIndex icon的角标
     */
    fun reportWatchVideosClick(iconIndex: Int) {
        sendDataUser(
            key = "BACKGROUND_DETAILS",
            value = "BACKGROUND_DETAILS_WATCH_VIDEOS_" + iconIndex + "_CLICK"
        )
    }

    /**
     * 宝箱banner点击
     * @param type 0:show 1:click
     */
    fun reportTreasureBannerClick(iconIndex: Int, url: String, type: Int) {
        // Type 0 gives SHOW, type 1 gives CLICK and any other type an empty suffix; iconIndex 3,
        // url x and type 1 give TREASURE_BANNER_x_3_CLICK.
        var pageType = ""
        when (type) {
            0 -> pageType = "SHOW"
            1 -> pageType = "CLICK"
        }
        sendDataUser(
            key = "TREASURE_CHEST_BANNER",
            value = "TREASURE_BANNER_" + url + "_" + iconIndex + "_" + pageType
        )
    }


    /**
     * 宝箱点击
     * @param iconIndex 第几个
     * @param type 1:导流；2：祝福语；3：换背景
     */
    fun reportTreasureChestClick(iconIndex: Int, type: Int) {
        // Codes 1 to 3 map to LEAD, BLESS and SWAPBG; any other code leaves pageType empty, so
        // type 4 with iconIndex 2 gives TREASURE_CHEST__2_CLICK.
        var pageType = ""
        when (type) {
            1 -> pageType = "LEAD"
            2 -> pageType = "BLESS"
            3 -> pageType = "SWAPBG"
        }
        sendDataUser(
            key = "TREASURE_CHEST",
            value = "TREASURE_CHEST_" + pageType + "_" + iconIndex + "_CLICK"
        )
    }

    /**
     *宝箱更多
     * @param type 1:导流；2：祝福语；3：换背景
     */
    fun reportTreasureChestMoreClick(type: Int) {
        // Uses the same code-to-word mapping as reportTreasureChestClick, so type 2 gives
        // TREASURE_CHEST_BLESS_MORE_CLICK.
        var pageType = ""
        when (type) {
            1 -> pageType = "LEAD"
            2 -> pageType = "BLESS"
            3 -> pageType = "SWAPBG"
        }
        sendDataUser(
            key = "TREASURE_CHEST",
            value = "TREASURE_CHEST_" + pageType + "_MORE_CLICK"
        )
    }

    /**
     *宝箱show
     * @param type 1:导流；2：祝福语；3：换背景
     */
    fun reportTreasureChestShow(type: Int) {
        var pageType = ""
        when (type) {
            1 -> pageType = "LEAD"
            2 -> pageType = "BLESS"
            3 -> pageType = "SWAPBG"
        }
        sendDataUser(
            key = "TREASURE_CHEST",
            value = "TREASURE_CHEST_" + pageType + "_SHOW"
        )
    }



    /**
     *宝箱功能模块
     */
    fun reportTreasureFuncClick(index: Int, url: String) {
        // url comes before index here, so url x with index 1 gives TREASURE_FUNC_x_1_CLICK.
        val event = "TREASURE_FUNC_" + url + "_" + index + "_" + "CLICK"
        sendDataUser(key = "TREASURE_CHEST_FUNC", value = event)
    }


    /**
     *宝箱功能模块
     */
    fun reportTreasureChestFuncClick() {
        val event = "TREASURE_CHEST_FUNC_N_CLICK"
        sendDataUser(key = "TREASURE_CHEST_FUNC", value = event)
    }


    /**
     * 首次启动时上报激活
     */
    fun reportUserActivate() {
        val key = "sp_key_app_acitvate"
        // A missing preference reads as true, so the call sends the event whenever the flag has
        // not yet been stored.
        val isFirst = SPUtils.getInstance().getBoolean(key, true)
        if (isFirst) {
            val event = AdEvent.V_USER_ACITVATE
            // The key is the event's category name and the value is the event's own name, as in
            // reportEvent.
            sendDataUser(key = event.category.name, value = event.name)
            // The flag is written only after sending, so every later call reads false and reports
            // nothing.
            SPUtils.getInstance().put(key, false)
        }
    }

    // region 上报AI页面事件

    /**
     * 进入AI功能页
     */
    fun reportPhotoTransformShow(enum: PhotoStyle) {
        sendDataUser(
            key = "PHOTO_TRANSFORM",
            value = "PHOTO_TRANSFORM_" + enum + "_N_SHOW"
        );
    }

    /**
     * 点击AI功能
     */
    fun reportPhotoTransformClick(enum: PhotoStyle, entrance: String?) {
        // entrance is inserted between the style and CLICK; a null entrance appears as the text
        // null.
        sendDataUser(
            key = "PHOTO_TRANSFORM",
            value = "PHOTO_TRANSFORM_" + enum + "_" + entrance + "_CLICK"
        );
    }

    /**
     * 功能效果图页点击
     * @param resultClickType 0:保存 1:继续
     */
    fun reportTransformResultClick(module: String, resultClickType: Int) {
        var event = "TRANSFORM_RESULT_" + module + "_";
        // For module m, code 0 gives TRANSFORM_RESULT_m_SAVE_CLICK and code 1 gives
        // TRANSFORM_RESULT_m_CONTINUE_CLICK; any other code leaves TRANSFORM_RESULT_m__CLICK.
        when (resultClickType) {
            0 -> event += "SAVE";
            1 -> event += "CONTINUE";
        }
        event += "_CLICK"
        sendDataUser(
            key = "PHOTO_TRANSFORM_RESULT",
            value = event
        );
    }

    // endregion

    // region 首页壁纸分类页数埋点
    /**
     * 壁纸tab页展示
     */
    fun reportWallpaperTabShow() {
        sendDataUser(key = "WALLPAPER_TAB", value = "WALLPAPER_TAB_N_N_SHOW");
    }

    /**
     * 壁纸分类列表页展示
     */
    fun reportWallpaperTabDetailShow(pageNum: Int) {
        // Show events carry a page number while click events below carry a position string, and
        // both use the key WALLPAPER_DETAIL.
        sendDataUser(
            key = "WALLPAPER_DETAIL",
            value = "WALLPAPER_TAB_DETAIL_" + pageNum + "_SHOW"
        );
    }

    /**
     * 点击壁纸类别tab
     */
    fun reportWallpaperTabDetailClick(position: String) {
        sendDataUser(
            key = "WALLPAPER_DETAIL",
            value = "WALLPAPER_TAB_DETAIL_" + position + "_CLICK"
        );
    }

    // endregion

    /**
     * 上报事件，key 为事件所属分类
     */
    fun reportEvent(value: AdEvent) {
        // General path for predefined events: the key is value.category.name and the value is
        // value.name.
        sendDataUser(key = value.category.name, value = value.name)
    }
}
