// Stand-in for the app's REST API server (tester/api/TesterApi.kt), which can't be had here: a small
// HTTP server on 127.0.0.1 that keeps one tester account and its data in memory, seeded from
// stubs/server/tester.json, and serves the endpoints the app's jobs call on that state.
package stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class ApiServer(dataFile: File = File("stubs/server/tester.json")) : Closeable {

    class Request(
        val method: String,
        val path: String,
        val params: List<String>,
        val query: Map<String, List<String>>,
        val headers: Map<String, String>,
        val body: ByteArray,
    ) {
        /** The body read as a JSON object. */
        @Suppress("UNCHECKED_CAST")
        fun json(): Map<String, Any?> = json.fromJson(String(body)) as? Map<String, Any?> ?: emptyMap()
    }

    class Response(val status: Int, val body: Any? = null, val location: String? = null)

    private class Route(val method: String, val path: Regex, val handler: (Request) -> Response)

    private val routes = mutableListOf<Route>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The tester's data; handlers read and change it under the server's lock. */
    @Suppress("UNCHECKED_CAST")
    val state: MutableMap<String, Any?> = json.fromJson(dataFile.readText()) as MutableMap<String, Any?>

    /** The calls served so far, as "METHOD path". */
    val calls = mutableListOf<String>()

    /** The access tokens issued and not yet revoked. */
    val tokens = mutableSetOf<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> synchronized(this) { serve(exchange) } }
        route("GET", "ping") { Response(200) }
        loginRoutes()
        coreRoutes()
        landingRoutes()
        inviteRoutes()
        profileRoutes()
        activityRoutes()
        brcRoutes()
        tasksRoutes()
        confirmRoutes()
        coursesRoutes()
        experienceRoutes() // before settingsRoutes, whose account_settings/{} would answer its paths
        settingsRoutes()
        bugRoutes()
        invitationRoutes()
        learnRoutes()
        testCaseRoutes()
        campaignRoutes()
        deviceRoutes()
        server.start()
    }

    /**
     * Serves METHOD path; `{}` in the path matches one segment, handed on in Request.params. A
     * route under tester/v1/ answers 401 unless the call carries an issued access token (or is open).
     * While the data's "maintenance" flag is set, every call answers 503.
     */
    fun route(method: String, path: String, open: Boolean = false, handler: (Request) -> Response) {
        val guarded: (Request) -> Response = if (path.startsWith("tester/v1/") && !open) { request ->
            if (request.headers["authorization"]?.removePrefix("Bearer ") in tokens) handler(request)
            else Response(401, mapOf("error" to "Not signed in"))
        } else handler
        routes += Route(method, Regex("/" + Regex.escape(path).replace("{}", "\\E([^/]+)\\Q")), guarded)
    }

    /** Issues a new access token for the tester. */
    fun issueToken(): String = java.util.UUID.randomUUID().toString().also { tokens += it }

    /** The object stored under key in the tester's data. */
    @Suppress("UNCHECKED_CAST")
    fun obj(key: String): MutableMap<String, Any?> = state[key] as MutableMap<String, Any?>

    /** Ends the tester's current activity with that id (a run of a task that ended). */
    fun endActivity(id: Any?) = list("current_activity").removeAll { it["id"] == id }

    /**
     * Work the tester finished or turned down: its job leaves the available tasks, and finished work
     * (the record given, of an activity history kind) joins the activity history as done today.
     */
    fun endJob(jobId: Any?, record: Map<String, Any?>? = null) {
        list("single_jobs").removeAll { it["id"] == jobId }
        if (record != null) list("tester_activity").add(0, (record + ("days_ago" to 0)).toMutableMap())
    }

    /** The list stored under key in the tester's data. */
    @Suppress("UNCHECKED_CAST")
    fun list(key: String): MutableList<MutableMap<String, Any?>> = state[key] as MutableList<MutableMap<String, Any?>>

    private fun serve(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val path = uri.rawPath
        calls += "${exchange.requestMethod} ${path.removePrefix("/")}"
        val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .map { it.substringBefore('=').decode() to it.substringAfter('=', "").decode() }
            .groupBy({ it.first }, { it.second })
        val response = if (state["maintenance"] == true) Response(503, mapOf("error" to "Down for maintenance"))
        else routes.firstNotNullOfOrNull { route ->
            route.path.matchEntire(path)?.takeIf { route.method == exchange.requestMethod }?.let { match ->
                val request = Request(
                    exchange.requestMethod, path, match.groupValues.drop(1).map { it.decode() }, query,
                    exchange.requestHeaders.mapValues { it.value.first() }.mapKeys { it.key.lowercase() },
                    exchange.requestBody.readBytes(),
                )
                route.handler(request)
            }
        } ?: Response(404, mapOf("error" to "Not found"))
        val bytes = response.body as? ByteArray ?: response.body?.let { json.toJson(it).toByteArray() } ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", if (response.body is ByteArray) "application/octet-stream" else "application/json")
        response.location?.let { exchange.responseHeaders.add("Location", it) }
        exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")

    companion object {
        private val json = Moshi.Builder().build().adapter(Any::class.java)
    }
}
