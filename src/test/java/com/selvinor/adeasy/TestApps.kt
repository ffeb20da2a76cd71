package com.selvinor.adeasy

import android.app.Application
import android.os.Looper
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.imp.ADEasyApplicationImp
import configserver.ConfigServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper's tasks due within [ms]. */
fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** A game's Application that configures AdMob with [placements] (code to type). */
open class AdMobApp(private vararg val placements: Pair<String, String>) : Application(), ADEasyApplicationImp {
    override fun onCreate() {
        super.onCreate()
        ADEasy.toOfflineMode()
        ADEasy.init(this, this)
    }

    override val completeLevel = 0

    override fun onInitAfter() {}

    override fun createAdPlatformConfig(group: String): PlatformConfig? =
        AdConfig.createAdmob().apply { placements.forEach { addParameter(it.first, it.second) } }
}

/** Starts ADEasy only when a test calls ADEasy.init with it. */
class LateApp : AdMobApp("ins-1" to "ins", "video-1" to "video") {
    override fun onCreate() {
        ADEasy.toOfflineMode()
    }
}

/** Starts ADEasy online only when a test calls ADEasy.init with it. */
class OnlineApp : AdMobApp("ins-1" to "ins", "video-1" to "video") {
    override fun onCreate() {}
}

/** Sets the application's meta-data [values], as a game's manifest would. */
fun setMetaData(vararg values: Pair<String, Any>) {
    val app = RuntimeEnvironment.getApplication()
    val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
    values.forEach { (key, value) ->
        if (value is Boolean) info!!.metaData.putBoolean(key, value) else info!!.metaData.putString(key, value.toString())
    }
}

/** Runs the main looper, with real time passing for background work, until [done] or [tries] × 50 ms. */
fun awaitMain(tries: Int = 200, done: () -> Boolean) {
    repeat(tries) {
        if (done()) return
        Thread.sleep(50)
        idle(100)
    }
}

/**
 * Serves [config] for this app from a ConfigServer that holds key "key" and token "token", points
 * the app at it with [token], and inits ADEasy online. The server is left running.
 */
fun initOnline(config: String, token: String = "token"): ConfigServer {
    val app = RuntimeEnvironment.getApplication() as OnlineApp
    val server = ConfigServer("key", "token", mapOf(app.packageName to config)).start(0)
    setMetaData("adEasyKey" to "key", "adEasyToken" to token, "adEasyServerUrl" to server.baseUrl)
    ADEasy.init(app, app)
    awaitMain { ADEasy.isInit() }
    return server
}

class TwoVideoApp : AdMobApp("video-1" to "video", "video-2" to "video")
class InsVideoApp : AdMobApp("ins-video-1" to "ins_video")
class BannerApp : AdMobApp("banner-1" to "banner")
class FailingVideoApp : AdMobApp("" to "video")
