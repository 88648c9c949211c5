// Stand-in for the beauty SDK (beauty.sdk.core.model.face.FaceBeautyConfig): the face-beauty parameters, kept as set.
package beauty.sdk.core.model.face;

public class FaceBeautyConfig {
    private double blurIntensity;
    private double colorIntensity;
    private double redIntensity;
    private double sharpenIntensity;
    private double eyeBrightIntensity;
    private double toothIntensity;
    private double removePouchIntensity;
    private double removeLawPatternIntensity;
    private double faceShapeIntensity;
    private double cheekThinningIntensity;
    private double cheekVIntensity;
    private double cheekNarrowIntensity;
    private double cheekSmallIntensity;
    private double cheekBonesIntensity;
    private double lowerJawIntensity;
    private double eyeEnlargingIntensity;
    private double chinIntensity;
    private double forHeadIntensity;
    private double noseIntensity;
    private double mouthIntensity;
    private double canthusIntensity;
    private double eyeSpaceIntensity;
    private double eyeRotateIntensity;
    private double longNoseIntensity;
    private double philtrumIntensity;
    private double smileIntensity;
    private double eyeCircleIntensity;
    private double filterIntensity;
    private String filterName = "";

    public double getBlurIntensity() { return blurIntensity; }
    public void setBlurIntensity(double value) { blurIntensity = value; }
    public double getColorIntensity() { return colorIntensity; }
    public void setColorIntensity(double value) { colorIntensity = value; }
    public double getRedIntensity() { return redIntensity; }
    public void setRedIntensity(double value) { redIntensity = value; }
    public double getSharpenIntensity() { return sharpenIntensity; }
    public void setSharpenIntensity(double value) { sharpenIntensity = value; }
    public double getEyeBrightIntensity() { return eyeBrightIntensity; }
    public void setEyeBrightIntensity(double value) { eyeBrightIntensity = value; }
    public double getToothIntensity() { return toothIntensity; }
    public void setToothIntensity(double value) { toothIntensity = value; }
    public double getRemovePouchIntensity() { return removePouchIntensity; }
    public void setRemovePouchIntensity(double value) { removePouchIntensity = value; }
    public double getRemoveLawPatternIntensity() { return removeLawPatternIntensity; }
    public void setRemoveLawPatternIntensity(double value) { removeLawPatternIntensity = value; }
    public double getFaceShapeIntensity() { return faceShapeIntensity; }
    public void setFaceShapeIntensity(double value) { faceShapeIntensity = value; }
    public double getCheekThinningIntensity() { return cheekThinningIntensity; }
    public void setCheekThinningIntensity(double value) { cheekThinningIntensity = value; }
    public double getCheekVIntensity() { return cheekVIntensity; }
    public void setCheekVIntensity(double value) { cheekVIntensity = value; }
    public double getCheekNarrowIntensity() { return cheekNarrowIntensity; }
    public void setCheekNarrowIntensity(double value) { cheekNarrowIntensity = value; }
    public double getCheekSmallIntensity() { return cheekSmallIntensity; }
    public void setCheekSmallIntensity(double value) { cheekSmallIntensity = value; }
    public double getCheekBonesIntensity() { return cheekBonesIntensity; }
    public void setCheekBonesIntensity(double value) { cheekBonesIntensity = value; }
    public double getLowerJawIntensity() { return lowerJawIntensity; }
    public void setLowerJawIntensity(double value) { lowerJawIntensity = value; }
    public double getEyeEnlargingIntensity() { return eyeEnlargingIntensity; }
    public void setEyeEnlargingIntensity(double value) { eyeEnlargingIntensity = value; }
    public double getChinIntensity() { return chinIntensity; }
    public void setChinIntensity(double value) { chinIntensity = value; }
    public double getForHeadIntensity() { return forHeadIntensity; }
    public void setForHeadIntensity(double value) { forHeadIntensity = value; }
    public double getNoseIntensity() { return noseIntensity; }
    public void setNoseIntensity(double value) { noseIntensity = value; }
    public double getMouthIntensity() { return mouthIntensity; }
    public void setMouthIntensity(double value) { mouthIntensity = value; }
    public double getCanthusIntensity() { return canthusIntensity; }
    public void setCanthusIntensity(double value) { canthusIntensity = value; }
    public double getEyeSpaceIntensity() { return eyeSpaceIntensity; }
    public void setEyeSpaceIntensity(double value) { eyeSpaceIntensity = value; }
    public double getEyeRotateIntensity() { return eyeRotateIntensity; }
    public void setEyeRotateIntensity(double value) { eyeRotateIntensity = value; }
    public double getLongNoseIntensity() { return longNoseIntensity; }
    public void setLongNoseIntensity(double value) { longNoseIntensity = value; }
    public double getPhiltrumIntensity() { return philtrumIntensity; }
    public void setPhiltrumIntensity(double value) { philtrumIntensity = value; }
    public double getSmileIntensity() { return smileIntensity; }
    public void setSmileIntensity(double value) { smileIntensity = value; }
    public double getEyeCircleIntensity() { return eyeCircleIntensity; }
    public void setEyeCircleIntensity(double value) { eyeCircleIntensity = value; }
    public double getFilterIntensity() { return filterIntensity; }
    public void setFilterIntensity(double value) { filterIntensity = value; }
    public String getFilterName() { return filterName; }
    public void setFilterName(String value) { filterName = value; }
}
