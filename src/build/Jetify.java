// Build step: what Jetifier does to arouter-compiler in an AndroidX build. It copies the jar
// (args: in, out) with the class-file constant android.support.v4.app.Fragment changed to
// androidx.fragment.app.Fragment, so that RouteProcessor and AutowiredProcessor take AndroidX
// fragments for fragment routes.
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Jetify {
    public static void main(String[] args) throws IOException {
        byte[] from = utf8Constant("android.support.v4.app.Fragment");
        byte[] to = utf8Constant("androidx.fragment.app.Fragment");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    bytes = replace(bytes, from, to);
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
            }
        }
    }

    // A CONSTANT_Utf8 entry: tag 1, two length bytes, the characters.
    private static byte[] utf8Constant(String s) {
        byte[] b = new byte[s.length() + 3];
        b[0] = 1;
        b[2] = (byte) s.length();
        System.arraycopy(s.getBytes(), 0, b, 3, s.length());
        return b;
    }

    private static byte[] replace(byte[] bytes, byte[] from, byte[] to) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; ) {
            if (i + from.length <= bytes.length && Arrays.equals(bytes, i, i + from.length, from, 0, from.length)) {
                out.write(to, 0, to.length);
                i += from.length;
            } else {
                out.write(bytes[i++]);
            }
        }
        return out.toByteArray();
    }
}
