/*
 * Encrypts a string with AesCipher under a UTF-8 key and a fixed 16-byte IV and returns Base64
 * text, and decrypt reverses this; both return null on failure rather than throwing the
 * cryptographic exceptions.
 */
package com.selvinor.adeasy.inner.crypto

import android.util.Base64
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object AesUtils {
    /**
     * Only the six listed exceptions are caught and printed, so any other exception escapes to the
     * caller. NO_WRAP keeps the output on one line, which matches the decoding in decrypt.
     */
    fun encrypt(value: String, key: String): String? {
        val aes = AesCipher(18)
        val IV = "1234567890123456"
        aes.setIv(IV.toByteArray())
        val aesKey = key.toByteArray(Charsets.UTF_8)
        try {
            val output = aes.encrypt(value, aesKey)
            return Base64.encodeToString(output, Base64.NO_WRAP)
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A null value, bad Base64 or any cipher failure yields null, because every Exception is
     * caught and logged. The charset only controls how the decrypted bytes become text.
     */
    fun decrypt(value: String?, key: String, charset: Charset = Charsets.ISO_8859_1): String? {
        if (value == null) {
            return null
        }
        val aes = AesCipher(18)
        val aesKey = key.toByteArray(Charsets.UTF_8)
        try {
            val IV = "1234567890123456"
            aes.setIv(IV.toByteArray())
            val output = aes.decrypt(Base64.decode(value, Base64.NO_WRAP), aesKey)
            return String(output, charset)
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
        }
        return null
    }
}
