/*
 * Talks to the ad configuration server. loadConfig reads the key, token and server address from
 * the app's manifest meta-data, posts an init request and, on success, downloads, decrypts and
 * parses the configuration file the reply points to; uploadEvents posts an event batch. Both use
 * the key and token that loadConfig sets, so uploadEvents does nothing until loadConfig has found
 * both. Network and JSON work run on TaskExecutor's pool, while results and caller callbacks
 * arrive on the main thread. Failures at each stage are logged and reported as analytics events
 * under "adEasy".
 */
package com.selvinor.adeasy.inner.identity

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.info.OLConfig
import com.selvinor.adeasy.inner.crypto.AesUtils
import com.selvinor.adeasy.msg.request.BaseRequest
import com.selvinor.adeasy.msg.request.EventAdRequest
import com.selvinor.adeasy.msg.response.BaseResponse
import com.selvinor.adeasy.msg.response.GetConfigResponse
import com.selvinor.adeasy.utils.KeyManager
import com.selvinor.adeasy.utils.UmengHelper
import java.util.Locale

object ServerClient {


    private val gson: Gson = Gson()

    /**
     * This default is used only when the adEasyServerUrl meta-data is absent; endpoint names are
     * appended directly, so the value must end with "/".
     */
    private var baseUrl = "http://ad-config.example:8010/ADEasy/"  //基础服务器地址

    /**
     * Empty until loadConfig reads the adEasyKey meta-data; buildToken and uploadEvents depend on
     * it.
     */
    var appKey: String = ""
    private var appToken: String = ""


    private fun buildToken(): String {
        val token = appKey + appToken
        // The token is the key followed by the token, Base64-encoded in URL-safe form; trim drops
        // the trailing newline that Android's Base64 adds when NO_WRAP is not given.
        return Base64.encodeToString(token.toByteArray(), Base64.URL_SAFE).trim()
    }

    private fun toJson(baseRequest: BaseRequest<*>): String {
        return gson.toJson(baseRequest)
    }

    /**
     * Sends the batch and runs function on the main thread only when the server answers with
     * RESULT_OK. Missing credentials, an empty or unparseable reply, or an error code leave
     * function uncalled, so the events stay unmarked.
     */
    internal fun uploadEvents(context: Context, request: EventAdRequest, function: () -> Unit) {
        if (appKey.isEmpty() || appToken.isEmpty()) {
            return
        }
        request.token = buildToken()
        val url = baseUrl + "EventAdServlet"
        TaskExecutor.executeWithUi(object : TaskExecutor.TaskCallback<BaseResponse<*>> {
            override fun runInBackground(): BaseResponse<*>? {
                val json = toJson(request)
                val result = HttpUtil.post(url, json)
                val map: MutableMap<String, String>
                // An empty reply and a parse failure both fall through to an analytics event and a
                // null return, which onUIRun ignores.
                if (!result.isNullOrEmpty()) {
                    try {
                        val jsonType = object : TypeToken<GetConfigResponse>() {}.type
                        return gson.fromJson(result, jsonType)
                    } catch (e: Exception) {
                        ADEasyLogUtil.exception(e)
                        map = mutableMapOf("getAdConfig" to "format server data fail")
                    }
                } else {
                    map = mutableMapOf("getAdConfig" to "access server fail")
                }
                UmengHelper.onEvent(context, "adEasy", map)
                return null
            }

            override fun onUIRun(t: BaseResponse<*>?) {
                if (t == null) {
                    return
                }
                if (t.resultCode == BaseResponse.RESULT_OK) {
                    UmengHelper.onEvent(context, "adEasy", mutableMapOf("getAdConfig" to "access server success"))
                    function()
                } else {
                    UmengHelper.onEvent(context, "adEasy", mutableMapOf("getAdConfig" to "access server error"))
                }
            }
        })
    }

    /**
     * Calls function once on every branch: synchronously with null if the key or token is missing,
     * otherwise on the main thread with the parsed OLConfig, or with null if any stage fails.
     */
    internal fun loadConfig(context: Context, function: (OLConfig?) -> Unit) {
        appKey = ADEasyTools.getAppMetaData(context, "adEasyKey", "")
        appToken = ADEasyTools.getAppMetaData(context, "adEasyToken", "")
        // The current baseUrl serves as the default, so without this meta-data the built-in
        // address is kept.
        baseUrl = ADEasyTools.getAppMetaData(context, "adEasyServerUrl", baseUrl)
        if (appKey.isEmpty() || appToken.isEmpty()) {
            ADEasyLogUtil.e("key Or token is null!Into offline mode!")
            function(null)
            return
        }
        val url = baseUrl + "InitServlet"
        val isTest = ADEasy.isTestMode
        // country gives a region code such as "US", and that code is what gets sent as the
        // language field.
        val language = Locale.getDefault().country
        val appVersion = 32103
        val token = buildToken()
        val packageName = context.packageName
        val request = BaseRequest.toInitRequest(isTest, language, appVersion, token, packageName)

        TaskExecutor.executeWithUi(object : TaskExecutor.TaskCallback<BaseResponse<*>> {
            override fun runInBackground(): BaseResponse<*>? {
                val json = toJson(request)
                val result = HttpUtil.post(url, json)
                val map: MutableMap<String, String>
                if (!result.isNullOrEmpty()) {
                    try {
                        val jsonType = object : TypeToken<GetConfigResponse>() {}.type
                        return gson.fromJson(result, jsonType)
                    } catch (e: Exception) {
                        ADEasyLogUtil.exception(e)
                        map = mutableMapOf("getAdConfig" to "format server data fail")
                    }
                } else {
                    map = mutableMapOf("getAdConfig" to "access server fail")
                }
                UmengHelper.onEvent(context, "adEasy", map)
                return null
            }

            override fun onUIRun(t: BaseResponse<*>?) {
                if (t == null) {
                    ADEasyLogUtil.e("[getOLConfig] fail")
                    function(null)
                    return
                }
                if (t.resultCode == BaseResponse.RESULT_OK) {
                    UmengHelper.onEvent(context, "adEasy", mutableMapOf("getAdConfig" to "access server success"))
                    // The cast holds because the first runInBackground returns only a parsed
                    // GetConfigResponse or null.
                    val response = t as GetConfigResponse
                    // Download and decrypt the config file the server points to
                    TaskExecutor.executeWithUi(object : TaskExecutor.TaskCallback<OLConfig?> {
                        override fun runInBackground(): OLConfig? {
                            val info: GetConfigResponse.Info? = response.firstInfo()
                            if (info != null) {
                                val configUrl = info.url
                                // Only the first info entry is used, and its URL must start with
                                // "http", which admits https as well; anything else yields null.
                                if (!configUrl.isNullOrEmpty() && configUrl.startsWith("http")) {
                                    try {
                                        val configData = HttpUtil.get(configUrl)
                                        if (!configData.isNullOrEmpty()) {
                                            UmengHelper.onEvent(context, "adEasy", mutableMapOf("getAdConfig" to "download config file success"))
                                            try {
                                                val key = KeyManager(1).getKey()
                                                val data = AesUtils.decrypt(configData, key, Charsets.UTF_8)
                                                // A null decrypt result falls through to return
                                                // null. Exceptions from the download are only
                                                // logged, while those from decrypting or parsing
                                                // also send an analytics event.
                                                if (data != null) {
                                                    return gson.fromJson<OLConfig>(data, object : TypeToken<OLConfig>() {}.type)
                                                }
                                            } catch (e: Exception) {
                                                ADEasyLogUtil.exception(e)
                                                UmengHelper.onEvent(context, "adEasy", mutableMapOf("getAdConfig" to "format config file fail"))
                                            }
                                        }
                                    } catch (e: Exception) {
                                        ADEasyLogUtil.exception(e)
                                    }
                                }
                            }
                            return null
                        }

                        override fun onUIRun(t: OLConfig?) {
                            if (t != null) {
                                UmengHelper.onEvent(context, "adEasy", mutableMapOf("getAdConfig" to "format config file success"))
                                ADEasyLogUtil.i("[getOLConfig] success!")
                            } else {
                                ADEasyLogUtil.e("[getOLConfig] fail:null")
                            }
                            // Reached for both outcomes, so the caller always receives this second
                            // stage's result.
                            function(t)
                        }
                    })
                } else {
                    UmengHelper.onEvent(context, "adEasy", mutableMapOf("getAdConfig" to "access server error"))
                    ADEasyLogUtil.e("[getOLConfig] fail")
                    function(null)
                }
            }
        })

    }

}
