// The stand-in API server's custom single task endpoints (see ApiServer.kt): a task read, accepted,
// its precondition confirmed, started, rejected, or reported as not executable; and the one-time web
// sign-in tokens for the pages the app opens. A started task is the tester's current activity until
// it ends.
package stubs

import java.util.UUID

internal fun ApiServer.tasksRoutes() {
    fun task(id: String) = list("custom_tasks").firstOrNull { it["id"] == id }
    @Suppress("UNCHECKED_CAST")
    fun MutableMap<String, Any?>.part(key: String) = this[key] as? MutableMap<String, Any?>
    fun reply(task: Map<String, Any?>) = ApiServer.Response(200, mapOf("custom_task" to task - "session_seconds"))
    fun notFound() = ApiServer.Response(404, mapOf("error" to "Not found"))
    fun invalid(message: String) = ApiServer.Response(422, mapOf("error" to message))
    fun statusKey(task: Map<String, Any?>) = (task["status"] as? Map<*, *>)?.get("key")
    fun running(task: MutableMap<String, Any?>) = task.part("execution")?.part("status")?.get("key") == "accepted"
    fun endActivity(taskId: Any?) = list("current_activity").removeAll { it["task_id"] == taskId }
    fun confirmed(task: MutableMap<String, Any?>) =
        task["precondition"] == null || task.part("reservation")?.get("tester_read_confirmed") == true

    route("GET", "tester/v1/custom_tasks/{}") { request ->
        reply(task(request.params[0]) ?: return@route notFound())
    }

    // An invitation accepted: the task is reserved for the tester; a precondition must be read first.
    route("POST", "tester/v1/custom_tasks/{}/accept") { request ->
        val task = task(request.params[0]) ?: return@route notFound()
        if (statusKey(task) != "pending") return@route invalid("The invitation was answered already")
        task["status"] = mapOf("key" to "accepted", "label" to "Accepted")
        task["reservation"] = mutableMapOf<String, Any?>(
            "id" to "r-${task["id"]}", "execute_before" to "in 7 days", "tester_read_confirmed" to (task["precondition"] == null),
        )
        reply(task)
    }

    route("PUT", "tester/v1/custom_tasks/{}/confirm") { request ->
        val task = task(request.params[0]) ?: return@route notFound()
        val reservation = task.part("reservation") ?: return@route invalid("The task is not reserved")
        reservation["tester_read_confirmed"] = true
        reply(task)
    }

    // Starts an accepted task whose precondition was read, while no other task runs.
    route("POST", "tester/v1/custom_tasks/{}/start") { request ->
        val task = task(request.params[0]) ?: return@route notFound()
        when {
            statusKey(task) != "accepted" || task["execution"] != null -> return@route invalid("The task cannot be started")
            !confirmed(task) -> return@route invalid("Confirm the precondition first")
            list("current_activity").any { it["task_id"] != null } -> return@route invalid("Another task is running")
        }
        val seconds = (task["session_seconds"] as Number).toInt()
        task["execution"] = mutableMapOf<String, Any?>(
            "id" to "e-${task["id"]}", "comment" to "", "time_left" to seconds.toString(),
            "status" to mutableMapOf("key" to "accepted", "label" to "In progress"),
        )
        list("current_activity").add(0, mutableMapOf(
            "id" to "e-${task["id"]}", "task_id" to task["id"], "title" to task["title"],
            "task_type" to "custom_single_task", "time_left" to seconds, "total_length" to seconds,
        ))
        reply(task)
    }

    // The tester declines the task, or ends a running one.
    route("PUT", "tester/v1/custom_tasks/{}/reject") { request ->
        val task = task(request.params[0]) ?: return@route notFound()
        if (statusKey(task) == "rejected") return@route invalid("The task was rejected already")
        task["status"] = mapOf("key" to "rejected", "label" to "Rejected")
        endActivity(task["id"])
        endJob(task["id"])
        reply(task)
    }

    // The running task cannot be executed: the execution is blocked with the tester's comment.
    route("PUT", "tester/v1/custom_tasks/{}/submit") { request ->
        val task = task(request.params[0]) ?: return@route notFound()
        if (!running(task)) return@route invalid("The task is not running")
        val execution = task.part("execution")!!
        execution["comment"] = request.json()["comment"] as? String ?: ""
        execution["status"] = mutableMapOf("key" to "blocked", "label" to "Could not be executed")
        endActivity(task["id"])
        endJob(task["id"], mapOf(
            "key" to "single_tasks", "name" to "Single tasks", "status" to "submitted", "id" to task["id"],
            "title" to task["title"], "external" to true,
        ))
        reply(task)
    }

    // A one-time token that signs the tester in to a web page opened for the given purpose.
    route("POST", "tester/v1/access_tokens") { request ->
        val purpose = request.json()["purpose"] as? String
        if (purpose.isNullOrBlank()) return@route invalid("Purpose is required")
        val token = UUID.randomUUID().toString()
        list("web_tokens").add(mutableMapOf("token" to token, "purpose" to purpose))
        ApiServer.Response(200, mapOf("token" to token))
    }
}
