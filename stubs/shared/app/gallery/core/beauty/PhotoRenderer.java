// Stand-in for the beauty SDK's photo renderer (shared.app.gallery.core.beauty.PhotoRenderer): draws the photo at
// the given path unchanged into the view's place and, while rendering, reports a frame about 30 times a second.
package shared.app.gallery.core.beauty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import shared.facekit.core.listener.PhotoRendererListener;
import shared.facekit.core.render.FrameBuffer;
import shared.facekit.core.render.FrameData;
import shared.facekit.core.render.OutputData;

/**
 * Posts the ready, size and model callbacks once to the main thread, and skips them if released
 * first. resumeRendering starts a drawFrame loop that reposts itself and stores the photo in
 * FrameBuffer for capture, until pauseRendering or release stops it.
 */
public class PhotoRenderer {
    private static final long FRAME_MS = 33;

    private final PhotoRendererListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable drawFrame = this::drawFrame;
    private final Bitmap photo;
    private boolean rendering;
    private boolean released;
    private boolean skinEnabled = true;

    public PhotoRenderer(GLSurfaceView view, String path, PhotoRendererListener listener) {
        this.listener = listener;
        photo = BitmapFactory.decodeFile(path);
        if (photo != null) view.setBackground(new BitmapDrawable(view.getResources(), photo));
        handler.post(() -> {
            if (released) return;
            listener.onReady();
            if (photo != null) listener.onSizeChanged(photo.getWidth(), photo.getHeight());
            listener.onModelReady();
        });
    }

    public void setSkinEnabled(boolean enabled) {
        skinEnabled = enabled;
    }

    public boolean isSkinEnabled() {
        return skinEnabled;
    }

    public void resumeRendering() {
        if (released || rendering) return;
        rendering = true;
        handler.post(drawFrame);
    }

    public void pauseRendering() {
        rendering = false;
        handler.removeCallbacks(drawFrame);
    }

    public void release() {
        pauseRendering();
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void drawFrame() {
        if (!rendering || photo == null) return;
        FrameBuffer.write(photo);
        OutputData.Info info = new OutputData.Info(photo.getWidth(), photo.getHeight(), photo.getRowBytes());
        listener.onFrame(new OutputData(info), new FrameData(new float[0]));
        handler.postDelayed(drawFrame, FRAME_MS);
    }
}
