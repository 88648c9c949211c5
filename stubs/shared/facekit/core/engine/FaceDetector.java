// Stand-in for the face kit (shared.facekit.core.engine.FaceDetector): loads a face model only for a licensed engine,
// which there never is, so it tracks no face.
package shared.facekit.core.engine;

import shared.facekit.core.enums.AiType;

public class FaceDetector {
    private static final FaceDetector INSTANCE = new FaceDetector();

    public static FaceDetector instance() {
        return INSTANCE;
    }

    /** A model loads only into a licensed engine, and none is, so nothing is loaded. */
    public void loadModel(String path, AiType type) {
    }

    /** Number of faces tracked in the last frame. */
    public int status() {
        return 0;
    }
}
