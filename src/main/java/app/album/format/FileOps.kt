package app.album.format

import com.blankj.utilcode.util.FileUtils
import java.io.File

/**
 * Matches on absolute path and length only. Contents are never compared.
 */
fun isSameFile(src: File, dest: File): Boolean {
    if (src.absolutePath == dest.absolutePath && src.length() == dest.length()) {
        return true
    }
    return false
}


fun copyFilteredDir(fromDir: File, toDir: File, filter: (file: File) -> Boolean): Boolean {
    if (!fromDir.exists()) {
        return false
    }
    if (!FileUtils.createOrExistsDir(toDir)) {
        return false
    }
    val files = fromDir.listFiles()
    if (files.isNotEmpty()) {
        for (file in files) {
            if (filter(file)) {
                // If the name already exists in toDir, getUniqueFile picks a numbered free name.
                val oldFile = File(toDir, file.name)
                if (oldFile.exists()) {
                    FileUtils.move(file, getUniqueFile(oldFile))
                } else {
                    FileUtils.move(file, oldFile)
                }
            }
        }
        // fromDir is listed again. When it is empty, the result comes from FileUtils.delete; otherwise it is
        // true.
        val toFile = fromDir.listFiles()
        if (toFile == null || toFile.isEmpty()) {
            return FileUtils.delete(fromDir)
        }
        return true
    }
    return FileUtils.move(fromDir, toDir)
}


/**
 * Returns file unchanged if it is free. Otherwise "(n)" goes before the first dot: "a.b.jpg"
 * becomes "a(0).b.jpg", then "a(1).b.jpg"; a name without a dot takes it at its end.
 */
fun getUniqueFile(file: File): File {
    var count = 0
    var newFile = file
    val dotIndex = file.name.indexOf(".").takeIf { it >= 0 } ?: file.name.length
    while (newFile.exists()) {
        newFile = File(file.parent, file.name.subSequence(0, dotIndex).toString() + "(" + count + ")" + file.name.subSequence(dotIndex, file.name.length))
        count++
    }
    return newFile
}

/** The object form its callers use. */
object FileOps {
    fun isSameFile(src: File, dest: File) = app.album.format.isSameFile(src, dest)

    fun copyFilteredDir(fromDir: File, toDir: File, filter: (file: File) -> Boolean) =
        app.album.format.copyFilteredDir(fromDir, toDir, filter)

    fun getUniqueFile(file: File) = app.album.format.getUniqueFile(file)
}
