package com.selvinor.adeasy.inner.crypto

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES in CBC mode with PKCS#5 padding, over the key bytes and the IV that AesUtils hands it.
 * [tag] is the number AesUtils passes; no setting of the cipher depends on it.
 */
class AesCipher(private val tag: Int) {

    private var iv = ByteArray(16)

    fun setIv(iv: ByteArray) {
        this.iv = iv
    }

    fun encrypt(text: String, key: ByteArray): ByteArray {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.toByteArray(Charsets.UTF_8))
    }

    fun decrypt(bytes: ByteArray, key: ByteArray): ByteArray {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes)
    }

    private fun cipher(mode: Int, key: ByteArray): Cipher {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return cipher
    }
}
