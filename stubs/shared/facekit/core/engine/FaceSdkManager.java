// Stand-in for the face kit (shared.facekit.core.engine.FaceSdkManager): the beauty engine's entry point. Its licence
// check always refuses (no key is made here); the beauty source is kept as set and applied to nothing.
package shared.facekit.core.engine;

import android.content.Context;

import beauty.sdk.core.model.face.FaceBeautyConfig;

public class FaceSdkManager {
    private static final FaceSdkManager INSTANCE = new FaceSdkManager();
    private FaceBeautyConfig source;

    public static FaceSdkManager instance() {
        return INSTANCE;
    }

    /** Checks the licence; none is accepted. */
    public boolean register(Context context, String auth) {
        return false;
    }

    public boolean isRegistered() {
        return false;
    }

    public void setSource(FaceBeautyConfig config) {
        source = config;
    }

    public FaceBeautyConfig getSource() {
        return source;
    }

    public void stop() {
    }

    public void release() {
        source = null;
    }
}
