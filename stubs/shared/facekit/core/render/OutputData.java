// Stand-in for the face kit (shared.facekit.core.render.OutputData): the size of a rendered output frame.
package shared.facekit.core.render;

/**
 * Wraps an Info whose width, height and row byte count are fixed when it is built.
 */
public class OutputData {
    private final Info info;

    public OutputData(Info info) {
        this.info = info;
    }

    public Info info() {
        return info;
    }

    public static class Info {
        private final int width;
        private final int height;
        private final int rowBytes;

        public Info(int width, int height, int rowBytes) {
            this.width = width;
            this.height = height;
            this.rowBytes = rowBytes;
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }

        public int rowBytes() {
            return rowBytes;
        }
    }
}
