// Stand-in for the face kit (shared.facekit.ui.util.FloatUtils): compares parameter values.
package shared.facekit.ui.util;

public class FloatUtils {
    private static final double EPSILON = 1e-6;

    public static boolean isEqual(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }
}
