// The stand-in API server's bug report confirmation endpoints (see ApiServer.kt): a confirmation,
// starting its execution (which becomes the tester's active task), cancelling and submitting it.
package stubs

/** The length of a confirmation session, in seconds. */
private const val SESSION_SECONDS = 60 * 60

internal fun ApiServer.brcRoutes() {
    state.putIfAbsent("bug_report_confirmation_executions", mutableListOf<Any?>())

    fun confirmation(id: String) = list("bug_report_confirmations").firstOrNull { it["id"] == id }
    fun execution(id: String) = list("bug_report_confirmation_executions").firstOrNull { it["id"] == id }
    fun notFound() = ApiServer.Response(404, mapOf("error" to "Not found"))
    fun refused(message: String) = ApiServer.Response(422, mapOf("error" to message))

    /** Ends a running execution: its confirmation has none running, and the active task is gone. */
    fun finish(execution: MutableMap<String, Any?>, status: String) {
        execution["status"] = status
        confirmation(execution["confirmation_id"] as String)?.set("running_execution", null)
        list("current_activity").removeAll { it["execution_id"] == execution["id"] }
    }

    route("GET", "tester/v1/bug_report_confirmations/{}") { request ->
        val confirmation = confirmation(request.params[0]) ?: return@route notFound()
        ApiServer.Response(200, mapOf("bug_report_confirmation" to confirmation))
    }

    // Starts an execution, unless one runs already or the tester has another task running (an
    // activity of a task type).
    route("POST", "tester/v1/bug_report_confirmations/{}/bug_report_confirmation_executions") { request ->
        val confirmation = confirmation(request.params[0]) ?: return@route notFound()
        if (confirmation["running_execution"] != null) return@route refused("The confirmation has already started")
        if (list("current_activity").any { it["task_type"] != null }) return@route refused("Another task is running")
        val executions = list("bug_report_confirmation_executions")
        val execution = mutableMapOf<String, Any?>(
            "id" to "brce-${executions.size + 1}", "confirmation_id" to confirmation["id"], "status" to "running"
        )
        executions += execution
        confirmation["running_execution"] = mapOf("id" to execution["id"], "status" to "running")
        list("current_activity").add(0, mutableMapOf(
            "id" to "activity-${execution["id"]}", "title" to (confirmation["bug"] as Map<*, *>)["title"],
            "task_id" to confirmation["id"], "task_type" to "bug_report_confirmation", "execution_id" to execution["id"],
            "time_left" to SESSION_SECONDS, "total_length" to SESSION_SECONDS,
        ))
        ApiServer.Response(201, mapOf("bug_report_confirmation" to confirmation))
    }

    route("GET", "tester/v1/bug_report_confirmation_executions/{}") { request ->
        val execution = execution(request.params[0]) ?: return@route notFound()
        ApiServer.Response(200, mapOf("bug_report_confirmation_execution" to execution))
    }

    route("PUT", "tester/v1/bug_report_confirmation_executions/{}/cancel") { request ->
        val execution = execution(request.params[0]) ?: return@route notFound()
        if (execution["status"] != "running") return@route refused("The confirmation is not running")
        finish(execution, "cancelled")
        ApiServer.Response(200, execution.filterKeys { it in listOf("id", "status") })
    }

    // Stores the report of a running execution: a result (pass, fail or block) and at least one
    // uploaded file are required.
    route("PUT", "tester/v1/bug_report_confirmation_executions/{}/submit") { request ->
        val execution = execution(request.params[0]) ?: return@route notFound()
        if (execution["status"] != "running") return@route refused("The confirmation is not running")
        @Suppress("UNCHECKED_CAST")
        val report = request.json()["bug_report_confirmation_execution"] as? Map<String, Any?> ?: emptyMap()
        if (report["status_event"] !in listOf("pass", "fail", "block")) return@route refused("Result is missing")
        val attachmentIds = (report["attachments"] as? List<*>).orEmpty().map { (it as Map<*, *>)["id"] }
        if (attachmentIds.isEmpty() || attachmentIds.any { id -> list("attachments").none { it["id"] == id } }) {
            return@route refused("Attachments are missing")
        }
        execution["report"] = report
        finish(execution, "submitted")
        val confirmation = confirmation(execution["confirmation_id"] as String)!!
        endJob(confirmation["id"], mapOf(
            "key" to "bug_report_confirmations", "name" to "Bug report confirmations", "status" to "submitted",
            "id" to confirmation["id"], "title" to (confirmation["bug"] as Map<*, *>)["title"],
        ))
        ApiServer.Response(200, execution.filterKeys { it in listOf("id", "status") })
    }
}
