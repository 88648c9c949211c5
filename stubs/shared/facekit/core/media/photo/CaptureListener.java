// Stand-in for the face kit (shared.facekit.core.media.photo.CaptureListener): receives a captured frame.
package shared.facekit.core.media.photo;

import android.graphics.Bitmap;

public interface CaptureListener {
    void onCaptured(Bitmap bitmap);
}
