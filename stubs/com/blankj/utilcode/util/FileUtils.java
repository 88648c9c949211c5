// Stand-in for blankj utilcode (com.blankj.utilcode.util.FileUtils): file and folder copy, move, rename, delete on java.io.File.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isDir(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean createOrExistsDir(File dir) {
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /** Gives the file the new name in its own folder; false if that name is taken. */
    public static boolean rename(File file, String newName) {
        if (file == null || !file.exists() || newName == null || newName.trim().isEmpty()) return false;
        if (newName.equals(file.getName())) return true;
        File target = new File(file.getParentFile(), newName);
        return !target.exists() && file.renameTo(target);
    }

    /** Deletes a file or a folder with all it holds; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null) return false;
        if (!file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!delete(child)) return false;
            }
        }
        return file.delete();
    }

    /** Copies a file or a folder to dest, replacing files of the same name. */
    public static boolean copy(File src, File dest) {
        if (src == null || dest == null || !src.exists()) return false;
        if (src.isDirectory()) {
            if (dest.getAbsolutePath().startsWith(src.getAbsolutePath() + File.separator)) return false;
            if (!createOrExistsDir(dest)) return false;
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copy(child, new File(dest, child.getName()))) return false;
                }
            }
            return true;
        }
        if (dest.exists() && !dest.delete()) return false;
        if (!createOrExistsDir(dest.getParentFile())) return false;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves a file or a folder to dest: copies it, then deletes the source. */
    public static boolean move(File src, File dest) {
        if (src == null || dest == null || !src.exists()) return false;
        if (!dest.exists() && src.renameTo(dest)) return true;
        return copy(src, dest) && delete(src);
    }
}
