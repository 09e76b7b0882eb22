// The stand-in API server's test case endpoints (see ApiServer.kt): starting an execution of a test
// case (it becomes the tester's active task), its steps with the tester's result of each, cleaning a
// step, cancelling the execution, and the test case bugs reported on steps with their reproductions.
package stubs

/** The length of a test case session, in seconds. */
private const val TEST_CASE_SECONDS = 60 * 60

@Suppress("UNCHECKED_CAST")
internal fun ApiServer.testCaseRoutes() {
    for (key in listOf("test_case_executions", "test_case_step_executions", "test_case_bug_reproductions")) {
        state.putIfAbsent(key, mutableListOf<Any?>())
    }

    fun testCase(id: Any?) = list("test_cases").firstOrNull { it["id"] == id }
    fun execution(id: String?) = list("test_case_executions").firstOrNull { it["id"] == id }
    fun bug(id: String) = list("test_case_bugs").firstOrNull { it["id"] == id }
    fun steps(execution: Map<String, Any?>) = testCase(execution["test_case_id"])!!["steps"] as List<Map<String, Any?>>
    fun results(execution: Map<String, Any?>) =
        list("test_case_step_executions").filter { it["test_case_execution_id"] == execution["id"] }
    fun notFound() = ApiServer.Response(404, mapOf("error" to "Not found"))
    fun refused(message: String) = ApiServer.Response(422, mapOf("error" to message))
    fun files(ids: Any?) = list("attachments").filter { it["id"] in (ids as List<*>) }.map {
        mapOf("id" to it["id"], "uuid" to it["uuid"], "url" to it["url"], "file_name" to it["name"],
            "file_size" to it["size"], "content_type" to it["content_type"])
    }
    fun attachmentIds(body: Map<String, Any?>) = (body["attachments"] as? List<Map<String, Any?>>).orEmpty().map { it["id"] }
    /** The tester's running test case execution, on which bugs and reproductions are reported. */
    fun running() = list("current_activity").firstOrNull { it["task_type"] == "test_case_execution" }?.get("id")
    /** Whether a step result, bug or reproduction was reported on that step of that execution. */
    fun on(executionId: Any?, stepId: Any?) = { it: Map<String, Any?> -> it["test_case_execution_id"] == executionId && it["test_case_step_id"] == stepId }
    fun reproductionInfo(reproduction: Map<String, Any?>?, bug: Map<String, Any?>?) = mapOf(
        "id" to reproduction?.get("id"), "bug" to bug, "attachments" to files(reproduction?.get("attachment_ids") ?: emptyList<Any>()),
    )

    fun executionInfo(execution: Map<String, Any?>) = mapOf(
        "id" to execution["id"], "status" to execution["status"], "step_count" to steps(execution).size,
        "has_failed_step" to results(execution).any { it["status"] == "failed" },
    )
    fun executionReply(execution: Map<String, Any?>, status: Int = 200) = ApiServer.Response(status, mapOf(
        "test_case_execution" to executionInfo(execution), "current_step" to mapOf("id" to execution["current_step_id"]),
    ))
    fun resultInfo(result: Map<String, Any?>?) = result?.let {
        mapOf("id" to it["id"], "status" to it["status"], "tester_answer" to it["tester_answer"], "attachments" to files(it["attachment_ids"]),
            "test_case_bugs" to list("test_case_bugs").filter(on(it["test_case_execution_id"], it["test_case_step_id"])),
            "test_case_bug_reproductions" to list("test_case_bug_reproductions").filter(on(it["test_case_execution_id"], it["test_case_step_id"]))
                .map { reproduction -> reproductionInfo(reproduction, bug(reproduction["bug_id"] as String)) })
    }
    fun stepReply(execution: Map<String, Any?>, stepId: String): ApiServer.Response {
        val steps = steps(execution)
        val index = steps.indexOfFirst { it["id"] == stepId }
        if (index < 0) return notFound()
        val activity = list("current_activity").firstOrNull { it["id"] == execution["id"] }
        return ApiServer.Response(200, mapOf("test_case_step" to steps[index] + mapOf(
            "position" to index + 1,
            "previous_step" to steps.getOrNull(index - 1)?.let { mapOf("id" to it["id"]) },
            "next_step" to steps.getOrNull(index + 1)?.let { mapOf("id" to it["id"]) },
            "time_left" to activity?.get("time_left"), "total_length" to activity?.get("total_length"),
            "test_case_execution" to executionInfo(execution),
            "test_case_step_execution" to resultInfo(results(execution).firstOrNull { it["test_case_step_id"] == stepId }),
            "known_bugs" to list("test_case_bugs").filter {
                it["test_case_step_id"] == stepId && it["test_cycle_id"] == execution["test_cycle_id"] && it["test_case_execution_id"] != execution["id"]
            },
        )))
    }
    fun end(execution: MutableMap<String, Any?>, status: String) {
        execution["status"] = status
        endActivity(execution["id"])
    }
    /** Stores a step's result: "Can't test" or the last step completes the execution, else it moves on. */
    fun record(execution: MutableMap<String, Any?>, result: MutableMap<String, Any?>, body: Map<String, Any?>, status: Int): ApiServer.Response {
        if (execution["status"] != "reserved") return refused("The test case is not running")
        if (body["status"] !in listOf("passed", "failed", "blocked")) return refused("A status is required")
        val steps = steps(execution)
        val index = steps.indexOfFirst { it["id"] == result["test_case_step_id"] }
        if (index < 0) return notFound()
        result.putAll(mapOf("status" to body["status"], "tester_answer" to body["tester_answer"], "attachment_ids" to attachmentIds(body)))
        if (result !in list("test_case_step_executions")) list("test_case_step_executions") += result
        if (body["status"] == "blocked" || index == steps.lastIndex) end(execution, "completed")
        else execution["current_step_id"] = steps[index + 1]["id"]
        return ApiServer.Response(status, mapOf("test_case_step_execution" to resultInfo(result), "test_case_execution" to executionInfo(execution)))
    }

    // Starts an execution of the test case, unless the tester has another task running.
    route("POST", "tester/v1/test_cases/{}/test_case_executions") { request ->
        val testCase = testCase(request.params[0]) ?: return@route notFound()
        if (list("current_activity").any { it["task_type"] != null }) return@route refused("Another task is running")
        val body = request.json()["test_case_execution"] as? Map<String, Any?> ?: emptyMap()
        val executions = list("test_case_executions")
        val execution = mutableMapOf<String, Any?>(
            "id" to "tce-${executions.size + 1}", "test_case_id" to testCase["id"], "status" to "reserved",
            "test_cycle_id" to (body["test_cycle_id"] ?: testCase["test_cycle_id"]),
            "current_step_id" to (testCase["steps"] as List<Map<String, Any?>>).first()["id"],
        )
        executions += execution
        list("current_activity").add(0, mutableMapOf(
            "id" to execution["id"], "task_id" to testCase["tester_invitation_id"], "title" to testCase["title"],
            "task_type" to "test_case_execution", "test_cycle_id" to execution["test_cycle_id"],
            "time_left" to TEST_CASE_SECONDS, "total_length" to TEST_CASE_SECONDS,
        ))
        executionReply(execution, 201)
    }

    route("GET", "tester/v1/test_case_executions/{}") { request ->
        executionReply(execution(request.params[0]) ?: return@route notFound())
    }

    route("GET", "tester/v1/test_case_steps/{}") { request ->
        val execution = execution(request.query["test_case_execution_id"]?.first()) ?: return@route notFound()
        stepReply(execution, request.params[0])
    }

    // Drops the step's result and the bugs and reproductions reported on it in this execution.
    route("PUT", "tester/v1/test_case_steps/{}/clean") { request ->
        val execution = execution(request.query["test_case_execution_id"]?.first()) ?: return@route notFound()
        if (execution["status"] != "reserved") return@route refused("The test case is not running")
        for (key in listOf("test_case_step_executions", "test_case_bugs", "test_case_bug_reproductions")) {
            list(key).removeAll(on(execution["id"], request.params[0]))
        }
        stepReply(execution, request.params[0])
    }

    route("POST", "tester/v1/test_case_executions/{}/test_case_step_executions") { request ->
        val execution = execution(request.params[0]) ?: return@route notFound()
        val body = request.json()
        val result = mutableMapOf<String, Any?>(
            "id" to "tcse-${list("test_case_step_executions").size + 1}", "test_case_execution_id" to execution["id"],
            "test_case_step_id" to body["test_case_step_id"],
        )
        record(execution, result, body, 201)
    }

    route("PUT", "tester/v1/test_case_step_executions/{}") { request ->
        val result = list("test_case_step_executions").firstOrNull { it["id"] == request.params[0] } ?: return@route notFound()
        record(execution(result["test_case_execution_id"] as String)!!, result, request.json(), 200)
    }

    route("PUT", "tester/v1/test_case_executions/{}/cancel") { request ->
        val execution = execution(request.params[0]) ?: return@route notFound()
        if (execution["status"] != "reserved") return@route refused("The test case is not running")
        end(execution, "cancelled")
        ApiServer.Response(200, executionInfo(execution))
    }

    // A bug found on a test case step, stored on that step (the app sends the step's id) of the
    // running execution with its uploaded files; a title is required.
    route("POST", "tester/v1/test_cycles/{}/test_case_bugs") { request ->
        if (list("test_cycles").none { it["id"] == request.params[0] }) return@route notFound()
        val body = request.json()
        if ((body["title"] as? String).isNullOrBlank()) return@route refused("title is required")
        val bugs = list("test_case_bugs")
        val bug = mutableMapOf<String, Any?>("id" to ((bugs.maxOfOrNull { (it["id"] as String).toInt() } ?: 9500) + 1).toString(),
            "test_cycle_id" to request.params[0], "test_case_step_id" to body["test_case_step_execution_id"], "test_case_execution_id" to running(),
            "attachments" to list("attachments").filter { it["id"] in attachmentIds(body) })
        bug.putAll(body.filterKeys { it in listOf("title", "severity", "actual_result", "expected_result") })
        bugs += bug
        ApiServer.Response(201, mapOf("bug" to bug))
    }

    route("DELETE", "tester/v1/test_case_bugs/{}") { request ->
        if (!list("test_case_bugs").removeAll { it["id"] == request.params[0] }) return@route notFound()
        ApiServer.Response(200, mapOf("id" to request.params[0]))
    }

    route("DELETE", "tester/v1/test_case_bug_reproductions/{}") { request ->
        if (!list("test_case_bug_reproductions").removeAll { it["id"] == request.params[0] }) return@route notFound()
        ApiServer.Response(200, mapOf("id" to request.params[0]))
    }

    // Stores a reproduction of a test case bug on a step of the running execution; it needs at least one uploaded file.
    route("POST", "tester/v1/test_case_bugs/{}/reproduce") { request ->
        val bug = bug(request.params[0]) ?: return@route notFound()
        val body = request.json()
        val ids = attachmentIds(body)
        if (ids.isEmpty()) return@route refused("At least one file is required")
        val reproductions = list("test_case_bug_reproductions")
        val reproduction = mutableMapOf<String, Any?>(
            "id" to "tcbr-${reproductions.size + 1}", "bug_id" to bug["id"],
            "test_case_step_id" to body["test_case_step_id"], "test_case_execution_id" to running(), "attachment_ids" to ids,
        )
        reproductions += reproduction
        ApiServer.Response(201, mapOf("reproduction_report" to mapOf(
            "id" to reproduction["id"], "can_reproduce" to true, "attachments" to files(ids),
        )))
    }

    // A stored reproduction with its bug and files; a test case bug's id gives the bug with no files.
    route("GET", "tester/v1/bug_reproductions/{}") { request ->
        val reproduction = list("test_case_bug_reproductions").firstOrNull { it["id"] == request.params[0] }
        val bug = bug((reproduction?.get("bug_id") ?: request.params[0]) as String) ?: return@route notFound()
        ApiServer.Response(200, mapOf("bug_reproduction" to reproductionInfo(reproduction, bug)))
    }
}
