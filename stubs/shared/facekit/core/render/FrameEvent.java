// Stand-in for the face kit (shared.facekit.core.render.FrameEvent): an event the renderer reports.
package shared.facekit.core.render;

public class FrameEvent {
}
