/*
 * Lists the photo styles, each carrying the lowercase type string it maps to.
 */
package app.ai.style

enum class PhotoStyle(val type: String) {
    CARTOON("cartoon"),  //卡通风格
    YOUNGER("younger"),  //返老还童
    OLDER("older"),      //年龄增加
    GENDER("gender"),
    STYLE("style"),
    REPAIR("repair"),    //图片修复
    IDCARD("idcard")
}
