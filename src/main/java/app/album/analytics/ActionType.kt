package app.album.analytics

/**
 * Action类型
 */
enum class ActionType {
    /**
     * 展示
     */
    SHOW,
    /**
     * 点击
     */
    CLICK,
    /**
     * 点击跳过
     */
    SKIPCLICK,
    /**
     * 点击关闭
     */
    CLOSECLICK,
    /**
     * 错误
     */
    ERROR,
    /**
     * 完成
     */
    COMPLETE,
    /**
     * 没完成
     */
    NOTCOMPLETE,
    /**
     * 请求
     */
    REQUEST,
}
