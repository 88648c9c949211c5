// Stand-in for the face kit (shared.facekit.core.render.FrameBuffer): the last frame a renderer drew, which a
// capture reads back as reading the current GL frame buffer would.
package shared.facekit.core.render;

import android.graphics.Bitmap;

public final class FrameBuffer {
    private static Bitmap current;

    private FrameBuffer() {
    }

    public static synchronized void write(Bitmap frame) {
        current = frame;
    }

    /** Null when nothing has been drawn. */
    public static synchronized Bitmap read() {
        return current;
    }
}
