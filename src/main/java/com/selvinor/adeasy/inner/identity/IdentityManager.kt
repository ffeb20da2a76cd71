/*
 * Keeps one identity record in the shared idInfo: a random user id plus OAID, VAID, AAID and GAID.
 * init loads the record from preferences or from an encrypted user.config file, or creates a new
 * id if neither exists. It then starts the MDID and Google Play services lookups when their
 * classes are present. Each lookup writes into idInfo from a callback or a background thread, then
 * calls saveUserInfo, which stores the encrypted JSON in preferences and, with permission, in the
 * file.
 */
package com.selvinor.adeasy.inner.identity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.inner.crypto.AesUtils
import com.selvinor.adeasy.utils.KeyManager
import java.io.File
import java.util.UUID

object IdentityManager {
    private val log = ADEasyLog.create(ADEasyLog.TYPE_PRIVATE_USER_ID)
    private val configDir = StorageDir.rootPath + ".config" + File.separator
    private var idInfo = IdInfo()
    fun init(context: Context) {
        DirUtil.createDir(configDir)
        loadUserInfo(context)
        log.logInfo("userId:${idInfo.userId}")
        if (isMdidAvailable()) {
            fetchOaid(context)
        }
        if (isGmsAvailable()) {
            fetchGaid(context)
        }
    }

    fun onIdsFetched() {

    }

    fun getIdInfo(): IdInfo = idInfo

    /**
     * If decryption fails, including on null content, all ids are dropped and a fresh user id is
     * created. JSON that parses to null returns without saving, and malformed JSON makes Gson
     * throw. Otherwise the fields are copied into the existing idInfo and saved, which rewrites
     * both stored copies.
     */
    fun restoreInfo(context: Context, content: String?) {
        val key = KeyManager(0).getKey()
        val decrypt = AesUtils.decrypt(content, key)
        if (decrypt != null) {
            val token = object : TypeToken<IdInfo>() {}.type
            val data = Gson().fromJson<IdInfo>(decrypt, token)
            if (data != null) {
                idInfo.userId = data.userId
                idInfo.aaid = data.aaid
                idInfo.oaid = data.oaid
                idInfo.gaid = data.gaid
                idInfo.vaid = data.vaid
            } else {
                return
            }
        } else {
            idInfo = IdInfo()
            generateUserId()
        }
        saveUserInfo(context)
    }

    fun loadUserInfo(context: Context) {
        // Preferences are read first. The file is read only when they are empty and read
        // permission is granted, and with neither source a new user id is created and saved.
        var content = PrefsCache.getString(KEY_PREF_USER_INFO, "")
        if (content.isNullOrEmpty()) {
            // Fall back to the copy kept in the config directory
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val path = configDir + context.packageName + File.separator + "user.config"
                if (DirUtil.exists(path)) {
                    content = DirUtil.reader.read(path)
                }
            }
            if (content.isNullOrEmpty()) {
                generateUserId()
                saveUserInfo(context)
                return
            }
        }
        restoreInfo(context, content)
    }

    /**
     * Nothing is stored when encryption returns null. The file copy needs write permission, but
     * the preferences copy is written either way.
     */
    fun saveUserInfo(context: Context) {
        val json = Gson().toJson(idInfo)
        val key = KeyManager(0).getKey()
        val encrypt = AesUtils.encrypt(json, key)
        if (encrypt != null) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                DirUtil.writer.write(
                    encrypt,
                    configDir + context.packageName + File.separator + "user.config"
                )
            }
            PrefsCache.putString(KEY_PREF_USER_INFO, encrypt)
        }
    }

    /**
     * Replaces only userId and leaves the advertising ids in idInfo as they are.
     */
    fun generateUserId() {
        idInfo.userId = UUID.randomUUID().toString()
    }

    /**
     * The lookups go by class name, so these SDKs are optional at runtime, and init calls
     * fetchOaid or fetchGaid only when the matching check is true.
     */
    fun isMdidAvailable(): Boolean {
        return ADEasyTools.containsClass("com.bun.miitmdid.core.MdidSdkHelper") &&
                ADEasyTools.containsClass("com.bun.miitmdid.interfaces.IIdentifierListener")
    }


    fun isGmsAvailable(): Boolean {
        return ADEasyTools.containsClass("com.google.android.gms.ads.identifier.AdvertisingIdClient")
    }


    class OaidListener(val context: Context) : IIdentifierListener {
        /**
         * Called by the MDID SDK. Nothing changes when support is false or the supplier is null.
         */
        override fun OnSupport(support: Boolean, supplier: IdSupplier?) {
            if (support && supplier != null) {
                idInfo.oaid = supplier.oaid
                idInfo.vaid = supplier.vaid
                idInfo.aaid = supplier.aaid
                ADEasyLogUtil.i("oaid:${idInfo.oaid},vaid:${idInfo.vaid},aaid:${idInfo.aaid}")
                saveUserInfo(context)
            }
        }

    }


    fun fetchOaid(context: Context) {
        // Any exception from SDK setup is only logged, and the ids stay as they were loaded.
        try {
            MdidSdkHelper.InitSdk(context, true, OaidListener(context))
        } catch (e: Exception) {
            ADEasyLogUtil.w("get oaid fail!!")
        }
    }

    fun fetchGaid(context: Context) {
        GaidThread(context).start()
    }

    /**
     * getAdvertisingIdInfo blocks and must not run on the main thread, so it runs here. The GAID
     * is kept only when limit-ad-tracking is off, and errors leave it unchanged.
     */
    class GaidThread(val context: Context) : Thread() {
        override fun run() {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                if (adInfo != null && !adInfo.isLimitAdTrackingEnabled) {
                    idInfo.gaid = adInfo.id
                    ADEasyLogUtil.i("gaid:${idInfo.gaid}")
                    onIdsFetched()
                    saveUserInfo(context)
                }
            } catch (e: Exception) {
                ADEasyLogUtil.w("get gaid fail!")
            }
        }
    }

    class IdInfo {
        var userId: String? = null
        var gaid: String? = null
        var aaid: String? = null
        var oaid: String? = null
        var vaid: String? = null

        /**
         * The identity that requests carry.
         */
        fun getCode(): String = userId ?: ""
    }

    private const val KEY_PREF_USER_INFO = "user_info"
}
