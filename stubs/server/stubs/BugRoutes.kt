// The stand-in API server's endpoints behind reporting and browsing bugs (see ApiServer.kt; a bug
// and a cycle's bugs are served by ActivityRoutes.kt): disputes.
package stubs

internal fun ApiServer.bugRoutes() {
    fun notFound() = ApiServer.Response(404, mapOf("error" to "Not found"))
    fun invalid(message: String) = ApiServer.Response(422, mapOf("error" to message))
    fun bug(id: String) = list("bugs").firstOrNull { it["id"] == id }

    // A dispute needs a reason; it is kept on the bug, which shows it from then on.
    route("POST", "tester/v1/bugs/{}/bug_disputes") { request ->
        val bug = bug(request.params[0]) ?: return@route notFound()
        val reason = request.json()["reason"] as? String
        if (reason.isNullOrBlank()) return@route invalid("A reason is required")
        bug["dispute"] = mapOf("reason" to reason)
        ApiServer.Response(201, emptyMap<String, Any?>())
    }
}
