// Stand-in for the face kit (shared.facekit.core.graphics.PixelFormat): pixel layouts of a captured frame.
package shared.facekit.core.graphics;

public enum PixelFormat {
    RGBA
}
