// Stand-in for the face kit (shared.facekit.core.render.CameraRenderer): renders camera frames with the beauty
// switched on or off; no camera is opened under the host, so it draws nothing.
package shared.facekit.core.render;

public class CameraRenderer {
    private boolean skinEnabled = true;

    public void setSkinEnabled(boolean enabled) {
        skinEnabled = enabled;
    }

    public boolean isSkinEnabled() {
        return skinEnabled;
    }

    public void release() {
    }
}
