// The stand-in API server's bug fix confirmation and bug reproduction endpoints (see ApiServer.kt):
// a confirmation's details, its execution started, cancelled or reported; a bug to reproduce and the
// tester's reproduction of it. A started execution is the tester's current activity until it ends.
package stubs

/** The session length of a bug fix confirmation, in seconds. */
private const val CONFIRMATION_SECONDS = 3600

internal fun ApiServer.confirmRoutes() {
    fun confirmation(id: String) = list("bug_fix_confirmations").firstOrNull { it["id"] == id }
    fun execution(id: String) = list("bug_fix_confirmation_executions").firstOrNull { it["id"] == id }
    fun running(confirmationId: String) = list("bug_fix_confirmation_executions")
        .firstOrNull { it["bug_fix_confirmation_id"] == confirmationId && it["status"] == "running" }
    fun executionReply(execution: Map<String, Any?>) = ApiServer.Response(
        200, mapOf("bug_fix_confirmation_execution" to mapOf("id" to execution["id"], "status" to execution["status"]))
    )
    fun notFound() = ApiServer.Response(404, mapOf("error" to "Not found"))
    fun invalid(message: String) = ApiServer.Response(422, mapOf("error" to message))

    // The confirmation with its running execution; the bug only when included=bug.
    route("GET", "tester/v1/bug_fix_confirmations/{}") { request ->
        val confirmation = confirmation(request.params[0]) ?: return@route notFound()
        val reply = confirmation.toMutableMap()
        if (request.query["included"]?.firstOrNull() != "bug") reply.remove("bug")
        reply["running_execution"] = running(request.params[0])?.let { mapOf("id" to it["id"], "status" to it["status"]) }
        ApiServer.Response(200, mapOf("bug_fix_confirmation" to reply))
    }

    // Starts a run of a pending confirmation that has none running.
    route("POST", "tester/v1/bug_fix_confirmations/{}/bug_fix_confirmation_executions") { request ->
        val confirmation = confirmation(request.params[0]) ?: return@route notFound()
        if (confirmation["status"] != "pending" || running(request.params[0]) != null) {
            return@route invalid("The confirmation cannot be started")
        }
        val executions = list("bug_fix_confirmation_executions")
        val execution = mutableMapOf<String, Any?>(
            "id" to "bfce-${executions.size + 1}", "bug_fix_confirmation_id" to confirmation["id"], "status" to "running",
        )
        executions += execution
        list("current_activity").add(0, mutableMapOf(
            "id" to execution["id"], "task_id" to confirmation["id"], "title" to confirmation["title"],
            "task_type" to "${confirmation["bug_type"]}_bug_fix_confirmation",
            "time_left" to CONFIRMATION_SECONDS, "total_length" to CONFIRMATION_SECONDS,
        ))
        executionReply(execution)
    }

    route("PUT", "tester/v1/bug_fix_confirmation_executions/{}/cancel") { request ->
        val execution = execution(request.params[0]) ?: return@route notFound()
        if (execution["status"] != "running") return@route invalid("The confirmation is not running")
        execution["status"] = "cancelled"
        endActivity(execution["id"])
        executionReply(execution)
    }

    // Stores the report of a running execution: a result of fixed or not_fixed, and a comment.
    route("PUT", "tester/v1/bug_fix_confirmation_executions/{}/submit") { request ->
        val execution = execution(request.params[0]) ?: return@route notFound()
        @Suppress("UNCHECKED_CAST")
        val report = request.json()["bug_fix_confirmation_execution"] as? Map<String, Any?> ?: emptyMap()
        when {
            execution["status"] != "running" -> return@route invalid("The confirmation is not running")
            report["status"] !in listOf("fixed", "not_fixed") -> return@route invalid("Result is required")
            (report["comment"] as? String).isNullOrBlank() -> return@route invalid("Comment is required")
        }
        execution["status"] = "submitted"
        execution["result"] = report["status"]
        execution["comment"] = report["comment"]
        val confirmation = confirmation(execution["bug_fix_confirmation_id"] as String)!!
        confirmation["status"] = "submitted"
        endActivity(execution["id"])
        endJob(confirmation["id"], mapOf(
            "key" to "bug_fix_confirmations", "name" to "Bug fix confirmations", "status" to "submitted",
            "id" to confirmation["id"], "title" to confirmation["title"],
        ))
        executionReply(execution)
    }

    fun bug(id: String) = list("reproducible_bugs").firstOrNull { it["id"] == id }

    route("GET", "tester/v1/bugs/{}/reproduce") { request ->
        val bug = bug(request.params[0]) ?: return@route notFound()
        ApiServer.Response(200, if (request.query["included"]?.firstOrNull() == "bug") mapOf("bug" to bug) else emptyMap())
    }

    // Stores the tester's reproduction of the bug: a comment, or attached files, is required.
    route("POST", "tester/v1/bugs/{}/reproduce") { request ->
        val bug = bug(request.params[0]) ?: return@route notFound()
        val body = request.json()
        val attachments = body["attachments"] as? List<*> ?: emptyList<Any?>()
        if ((body["comment"] as? String).isNullOrBlank() && attachments.isEmpty()) {
            return@route invalid("A comment or a file is required")
        }
        val reproductions = list("bug_reproductions")
        val reproduction = mutableMapOf(
            "id" to "br-${reproductions.size + 1}", "bug_id" to bug["id"], "comment" to body["comment"],
            "device" to body["device"], "attachments" to attachments,
        )
        reproductions += reproduction
        endJob(bug["id"], mapOf(
            "key" to "bug_reproductions", "name" to "Bug reproductions", "status" to "submitted",
            "id" to bug["id"], "title" to bug["title"],
        ))
        ApiServer.Response(200, mapOf("reproduction_report" to mapOf(
            "id" to reproduction["id"], "can_reproduce" to true, "attachments" to attachments,
        )))
    }
}
