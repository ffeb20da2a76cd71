/*
 * Holds a fixed table of encoded keys and returns the one chosen by constructor index, decoded in
 * two stages: Base64 first, then hexadecimal text to bytes.
 */
package com.selvinor.adeasy.utils

import android.util.Base64

class KeyManager(private val index: Int) {

    companion object {
        private val encodedKeys = arrayOf(
            "NjQ2MjRjNDE0ZjQ3MzA2NjQyNjEzMDMwNGM0ZTdhNmY=",
            "NjIzNTM1MzcyNTRmNWQ0NzczM2Q0NzJlMjUzNjU5NTQ="
        )
    }

    private lateinit var key: String

    /**
     * An index outside the table leaves key unset, so a later getKey throws
     * UninitializedPropertyAccessException.
     */
    init {
        if (index >= 0 && index < encodedKeys.size) {
            key = encodedKeys[index]
        }
    }

    private fun decodeKey(): String {
        val byteKey = Base64.decode(key, Base64.URL_SAFE)
        val decodeKey = String(byteKey)
        val bytes = ByteArray(decodeKey.length / 2)
        val length = decodeKey.length

        var char = 0
        // Each pass turns two hex digits into one byte, e.g. "7a" into 0x7a, so the text must have
        // even length.
        while (char < length) {
            val index = char / 2
            val value = decodeKey.substring(char, char + 2).toInt(16).toByte()
            bytes[index] = value
            char += 2
        }
        return String(bytes)
    }

    fun getKey(): String {
        return decodeKey()
    }

}
