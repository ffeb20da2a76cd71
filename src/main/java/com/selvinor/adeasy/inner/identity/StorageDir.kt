/*
 * Builds the ADEasy folder path on external storage, with a trailing separator, and creates the
 * folder on first access to the object.
 */
package com.selvinor.adeasy.inner.identity

import android.os.Environment
import java.io.File

/**
 * 描述:SD卡工作目录管理器
 */
object StorageDir {

    private val separator = File.separator

    val rootPath = Environment.getExternalStorageDirectory().path+separator+ "ADEasy"+separator

    init {
        DirUtil.ensureDir(rootPath)
    }

}
