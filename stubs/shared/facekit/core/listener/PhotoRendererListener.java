// Stand-in for the face kit (shared.facekit.core.listener.PhotoRendererListener): what a photo renderer reports.
package shared.facekit.core.listener;

import shared.facekit.core.render.FrameData;
import shared.facekit.core.render.FrameEvent;
import shared.facekit.core.render.OutputData;

public interface PhotoRendererListener {
    void onReady();

    void onSizeChanged(int width, int height);

    void onFaceStatus();

    void onModelReady();

    void onFrame(OutputData outputData, FrameData frameData);

    void onEvent(FrameEvent frameEvent);
}
