// Stand-in for the face kit (shared.facekit.core.media.photo.PhotoCapture): copies the frame the renderer last drew
// into a new bitmap of the given size.
package shared.facekit.core.media.photo;

import android.graphics.Bitmap;

import shared.facekit.core.graphics.PixelFormat;
import shared.facekit.core.render.FrameBuffer;

public class PhotoCapture {
    private final CaptureListener listener;

    public PhotoCapture(CaptureListener listener) {
        this.listener = listener;
    }

    /** Nothing is captured before a frame has been drawn. */
    public void capture(int width, float[] landmarks, PixelFormat format, int height, int rowBytes) {
        Bitmap frame = FrameBuffer.read();
        if (frame == null || width <= 0 || height <= 0) return;
        Bitmap copy = Bitmap.createScaledBitmap(frame, width, height, true);
        if (copy == frame) copy = frame.copy(Bitmap.Config.ARGB_8888, false);
        listener.onCaptured(copy);
    }
}
