/*
 * Captures a snapshot of face beauty settings as immutable values: skin smoothing, whitening,
 * rosiness and sharpening strengths, face and feature reshaping strengths, and a filter name with
 * its strength. The companion's create calls one FaceBeautyConfig getter per field and passes the
 * results positionally into the constructor. The returned object keeps no reference to the config.
 * Being a data class, two snapshots with equal values compare equal and can be varied with copy.
 */
package com.calvelin.gallery.android.data.entity

import beauty.sdk.core.model.face.FaceBeautyConfig
import com.dorromex.baselib.INoProguard

/**
 * Every field is a Double strength except filterName, so the parameter order here must stay in
 * step with the argument order in create.
 */
data class FaceBeautyParams(
    /**
     * 磨皮程度
     */
    val blurIntensity: Double,
    /**
     * 美白程度
     */
    val colorIntensity: Double,
    /**
     * 红润程度
     */
    val redIntensity: Double,
    /**
     * 锐化程度
     */
    val sharpenIntensity: Double,
    /**
     * 亮眼程度
     */
    val eyeBrightIntensity: Double,
    /**
     * 亮牙程度
     */
    val toothIntensity: Double,
    /**
     * 去黑眼圈程度
     */
    val removePouchIntensity: Double,
    /**
     * 去法令纹程度
     */
    val removeLawPatternIntensity: Double,

    /**
     * 整体大小脸
     */
    val faceShapeIntensity: Double,
    /**
     * 大小脸-瘦脸
     */
    val cheekThinningIntensity: Double,
    /**
     * V脸
     */
    val cheekVIntensity: Double,
    /**
     * 窄脸
     */
    val cheekNarrowIntensity: Double,
    /**
     * 小脸
     */
    val cheekSmallIntensity: Double,
    /**
     * 瘦颧骨
     */
    val cheekBonesIntensity: Double,
    /**
     * 下颚
     */
    val lowerJawIntensity: Double,
    /**
     * 大眼
     */
    val eyeEnlargingIntensity: Double,
    /**
     * 下巴
     */
    val chinIntensity: Double,
    /**
     * 额头
     */
    val forHeadIntensity: Double,
    /**
     * 鼻子
     */
    val noseIntensity: Double,
    /**
     * 嘴巴
     */
    val mouthIntensity: Double,
    /**
     * 眼角
     */
    val canthusIntensity: Double,
    /**
     * 缩眼间距
     */
    val eyeSpaceIntensity: Double,
    /**
     * 眼睛角度
     */
    val eyeRotateIntensity: Double,
    /**
     * 长鼻
     */
    val longNoseIntensity: Double,
    /**
     * 人中
     */
    val philtrumIntensity: Double,
    /**
     * 微笑嘴角
     */
    val smileIntensity: Double,
    /**
     * 眼圆
     */
    val eyeCircleIntensity: Double,

    /**
     * 滤镜名
     */
    val filterName: String,
    /**
     * 滤镜强度
     */
    val filterIntensity: Double,

): INoProguard {
    companion object {
        /**
         * Reads each value once at call time, so any later change to faceBeauty is not reflected
         * in the returned params.
         */
        fun create(faceBeauty: FaceBeautyConfig): FaceBeautyParams {
            // The 29 arguments match the constructor's 29 parameters one to one by position;
            // because nearly all are Double, adding or reordering a field without updating this
            // list still compiles but assigns values to the wrong fields.
            return FaceBeautyParams(
                faceBeauty.getBlurIntensity(),
                faceBeauty.getColorIntensity(),
                faceBeauty.getRedIntensity(),
                faceBeauty.getSharpenIntensity(),
                faceBeauty.getEyeBrightIntensity(),
                faceBeauty.getToothIntensity(),
                faceBeauty.getRemovePouchIntensity(),
                faceBeauty.getRemoveLawPatternIntensity(),

                faceBeauty.getFaceShapeIntensity(),
                faceBeauty.getCheekThinningIntensity(),
                faceBeauty.getCheekVIntensity(),
                faceBeauty.getCheekNarrowIntensity(),
                faceBeauty.getCheekSmallIntensity(),
                faceBeauty.getCheekBonesIntensity(),
                faceBeauty.getLowerJawIntensity(),
                faceBeauty.getEyeEnlargingIntensity(),

                faceBeauty.getChinIntensity(),
                faceBeauty.getForHeadIntensity(),
                faceBeauty.getNoseIntensity(),
                faceBeauty.getMouthIntensity(),
                faceBeauty.getCanthusIntensity(),
                faceBeauty.getEyeSpaceIntensity(),
                faceBeauty.getEyeRotateIntensity(),
                faceBeauty.getLongNoseIntensity(),

                faceBeauty.getPhiltrumIntensity(),
                faceBeauty.getSmileIntensity(),
                faceBeauty.getEyeCircleIntensity(),
                faceBeauty.getFilterName(),
                faceBeauty.getFilterIntensity(),
            )
        }
    }
}
