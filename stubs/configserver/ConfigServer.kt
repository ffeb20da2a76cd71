/*
 * Stand-in for the ADEasy config server that ServerClient talks to, which can't be had: a small
 * working replacement on the JDK's HTTP server, written from ServerClient's calls. It holds one
 * app's key and token and the plain OLConfig JSON of each package it serves; it checks the token
 * that ServerClient.buildToken makes, answers InitServlet with the URL of the package's config on
 * itself, serves that config encrypted as AesUtils decrypts it (with KeyManager(1)'s key, taken at
 * run time), and keeps the events that EventAdServlet gets. It listens on 127.0.0.1 only.
 */
package configserver

import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selvinor.adeasy.inner.crypto.AesUtils
import com.selvinor.adeasy.utils.KeyManager
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class ConfigServer(
    private val appKey: String,
    private val appToken: String,
    private val configs: Map<String, String>
) {
    private lateinit var server: HttpServer

    /** Every info of each accepted EventAdServlet request, in order. */
    val events = mutableListOf<JsonObject>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/ADEasy/"

    /** Listens on [port] of 127.0.0.1, or on a free one for 0. */
    fun start(port: Int): ConfigServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/ADEasy/InitServlet") { exchange ->
            val info = readJson(exchange).getAsJsonArray("infoList")?.firstOrNull()?.asJsonObject
            val pkg = info?.get("pkg")?.asString
            if (info != null && validToken(info) && pkg != null && configs.containsKey(pkg)) {
                reply(exchange, """{"resultCode":1,"infoList":[{"url":"${baseUrl}config/$pkg"}]}""")
            } else {
                reply(exchange, FAIL)
            }
        }
        server.createContext("/ADEasy/config/") { exchange ->
            val config = configs[exchange.requestURI.path.substringAfterLast('/')]
            if (config == null) {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            } else {
                reply(exchange, AesUtils.encrypt(config, KeyManager(1).getKey())!!)
            }
        }
        server.createContext("/ADEasy/EventAdServlet") { exchange ->
            val request = readJson(exchange)
            if (validToken(request)) {
                synchronized(events) { request.getAsJsonArray("infoList").forEach { events.add(it.asJsonObject) } }
                reply(exchange, """{"resultCode":1}""")
            } else {
                reply(exchange, FAIL)
            }
        }
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    private fun validToken(json: JsonObject): Boolean {
        val expected = Base64.encodeToString((appKey + appToken).toByteArray(), Base64.URL_SAFE).trim()
        return json.get("token")?.asString == expected
    }

    private fun readJson(exchange: HttpExchange): JsonObject {
        return JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
    }

    private fun reply(exchange: HttpExchange, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        private const val FAIL = """{"resultCode":0}"""

        /**
         * Arguments: port, app key, app token, and a JSON file that maps each package name to its
         * plain OLConfig (stubs/configserver/configs.json).
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val configs = JsonParser.parseString(File(args[3]).readText()).asJsonObject
                .entrySet().associate { it.key to it.value.toString() }
            val server = ConfigServer(args[1], args[2], configs).start(args[0].toInt())
            println("Serving ${configs.keys} at ${server.baseUrl}")
        }
    }
}
