/*
 * Build version constants: an integer code and a string name.
 */
package com.selvinor.adeasy.base

object VersionName {

    const val VERSION_CODE: Int = 3
    const val VERSION_NAME = "3-t18"
}
