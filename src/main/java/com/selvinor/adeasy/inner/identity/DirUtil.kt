/*
 * Creates folders and reads or writes whole text files. The shared reader and writer catch every
 * exception and only log it, so a read gives null and a write does nothing. Callers must treat
 * null as "missing or unreadable".
 */
package com.selvinor.adeasy.inner.identity

import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import java.io.File

/**
 * Folders and text files under StorageDir. Failures (no storage permission, say) are logged and
 * leave things as they were.
 */
object DirUtil {

    val reader = TextReader()
    val writer = TextWriter()

    /**
     * Does the same as ensureDir.
     */
    fun createDir(path: String) {
        ensureDir(path)
    }

    fun ensureDir(path: String) {
        val dir = File(path)
        // mkdirs also makes missing parents. When it fails and the folder is still absent, this
        // only logs, and a later write into it fails into the log.
        if (!dir.exists() && !dir.mkdirs()) {
            ADEasyLogUtil.w("[DirUtil]:can not create $path")
        }
    }

    fun exists(path: String): Boolean = File(path).exists()

    class TextReader {
        fun read(path: String): String? {
            return try {
                File(path).readText()
            } catch (e: Exception) {
                ADEasyLogUtil.exception(e)
                null
            }
        }
    }

    class TextWriter {
        fun write(text: String, path: String) {
            try {
                val file = File(path)
                // The parent folders are made first so that a write to a new path works; writeText
                // then replaces any old content as UTF-8.
                file.parentFile?.let { ensureDir(it.path) }
                file.writeText(text)
            } catch (e: Exception) {
                ADEasyLogUtil.exception(e)
            }
        }
    }
}
