// Stand-in for the face kit (shared.facekit.core.render.FrameData): what the face tracker found in a frame.
package shared.facekit.core.render;

public class FrameData {
    private final float[] landmarks;

    public FrameData(float[] landmarks) {
        this.landmarks = landmarks;
    }

    /** Face landmark points as x, y pairs; empty when no face was tracked. */
    public float[] landmarks() {
        return landmarks;
    }
}
