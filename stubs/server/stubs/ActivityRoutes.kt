// The stand-in API server's endpoints behind the dashboard's lists of past activities (see
// ApiServer.kt): the time filters, one kind's activity records, a bug and a test cycle's bugs, and a
// user story's testing: its details, its execution started, submitted or cancelled. A started
// execution is the tester's current activity until it ends.
package stubs

/** The session length of a user story execution, in seconds. */
private const val USER_STORY_SECONDS = 3600

internal fun ApiServer.activityRoutes() {
    fun notFound() = ApiServer.Response(404, mapOf("error" to "Not found"))
    fun invalid(message: String) = ApiServer.Response(422, mapOf("error" to message))
    fun bug(id: String) = list("bugs").firstOrNull { it["id"] == id }
    fun story(id: String) = list("user_story_versions").firstOrNull { it["id"] == id }
    fun execution(id: String) = list("user_story_version_executions").firstOrNull { it["id"] == id }
    fun running(storyId: String) = list("user_story_version_executions")
        .firstOrNull { it["user_story_version_id"] == storyId && it["status"] == "running" }
    fun executionReply(execution: Map<String, Any?>) = ApiServer.Response(200, mapOf(
        "user_story_version_execution" to mapOf(
            "id" to execution["id"], "status" to execution["status"],
            "time_left" to USER_STORY_SECONDS, "total_length" to USER_STORY_SECONDS,
        )
    ))

    route("GET", "tester/v1/tester_activity_dashboard/filters") {
        ApiServer.Response(200, mapOf("filters" to mapOf("time_filters" to list("activity_time_filters"))))
    }

    // One kind's activity records (the kind is the last path segment, as the summary keys them):
    // only those of the last time[duration] days (any number in the value), whose title holds
    // search_query, and of the test types and report types asked for.
    route("GET", "tester/v1/tester_activity_dashboard/{}") { request ->
        val kind = request.params[0]
        val days = request.query["time[duration]"]?.firstOrNull()?.let { Regex("\\d+").find(it)?.value?.toInt() }
        val query = request.query["search_query"]?.firstOrNull()?.lowercase()
        val testTypes = request.query["test_types[]"]
        val reportTypes = request.query["report_types[]"]
        val records = list("tester_activity").filter { record ->
            record["key"] == kind &&
                (days == null || (record["days_ago"] as Number).toInt() <= days) &&
                (query.isNullOrBlank() || (record["title"] as? String).orEmpty().lowercase().contains(query)) &&
                (record["test_type"] == null || testTypes == null || record["test_type"] in testTypes) &&
                (record["report_type"] == null || reportTypes == null || record["report_type"] in reportTypes)
        }
        ApiServer.Response(200, mapOf(kind to records))
    }

    // A bug of a cycle, or one reported on a test case step.
    route("GET", "tester/v1/bugs/{}") { request ->
        val bug = bug(request.params[0]) ?: list("test_case_bugs").firstOrNull { it["id"] == request.params[0] } ?: return@route notFound()
        ApiServer.Response(200, mapOf("bug" to bug))
    }

    // The cycle's bugs of the features and severities asked for, the tester's own ("mine") or
    // those open for reproduction if asked, whose title holds the query, newest (last reported)
    // first if asked, paged as asked.
    route("GET", "tester/v1/test_cycles/{}/bugs") { request ->
        val featureIds = request.query["filter[feature_ids][]"]
        val severities = request.query["filter[severities][]"]
        val mine = request.query["filter[submitter]"]?.firstOrNull() == "mine"
        val reproducible = request.query["filter[available_for_reproduction]"]?.firstOrNull() == "true"
        val query = request.query["query"]?.firstOrNull()?.lowercase()
        val bugs = list("bugs").filter { bug ->
            bug["test_cycle_id"] == request.params[0] &&
                (featureIds == null || bug["feature_id"] in featureIds) &&
                (severities == null || bug["severity"] in severities) &&
                (!mine || bug["tester_id"] == obj("tester")["id"]) &&
                (!reproducible || bug["available_for_reproduction"] == true) &&
                (query.isNullOrBlank() || (bug["title"] as? String).orEmpty().lowercase().contains(query))
        }.let { if (request.query["order"]?.firstOrNull() == "newest") it.reversed() else it }
        val page = request.query["page"]?.firstOrNull()?.toInt() ?: 1
        val perPage = request.query["per_page"]?.firstOrNull()?.toInt() ?: bugs.size.coerceAtLeast(1)
        ApiServer.Response(200, mapOf("bugs" to bugs.drop((page - 1) * perPage).take(perPage), "meta" to mapOf("total" to bugs.size, "count" to bugs.size)))
    }

    // The user story with the tester's running execution, if any.
    route("GET", "tester/v1/user_story_versions/{}") { request ->
        val story = story(request.params[0]) ?: return@route notFound()
        val reply = story.toMutableMap()
        reply["running_execution"] = running(request.params[0])?.let {
            mapOf("id" to it["id"], "status" to it["status"], "time_left" to USER_STORY_SECONDS, "total_length" to USER_STORY_SECONDS)
        }
        ApiServer.Response(200, mapOf("user_story_version" to reply))
    }

    // Starts an execution of a user story that has none running.
    route("POST", "tester/v1/user_story_versions/{}/user_story_version_executions") { request ->
        val story = story(request.params[0]) ?: return@route notFound()
        if (running(request.params[0]) != null) return@route invalid("The user story is being tested already")
        val executions = list("user_story_version_executions")
        val execution = mutableMapOf<String, Any?>(
            "id" to "use-${executions.size + 1}", "user_story_version_id" to story["id"], "status" to "running",
        )
        executions += execution
        list("current_activity").add(0, mutableMapOf(
            "id" to execution["id"], "task_id" to story["id"], "title" to story["title"], "task_type" to "user_story",
            "test_cycle_id" to story["test_cycle_id"], "time_left" to USER_STORY_SECONDS, "total_length" to USER_STORY_SECONDS,
        ))
        executionReply(execution)
    }

    // Stores the tester's result of a running execution: a status, a comment, a file and a device
    // are required; a passed story carries no bug, and a linked bug must be one of the cycle's.
    route("PUT", "tester/v1/user_story_version_executions/{}") { request ->
        val execution = execution(request.params[0]) ?: return@route notFound()
        if (execution["status"] != "running") return@route invalid("The execution is not running")
        @Suppress("UNCHECKED_CAST")
        val body = request.json()["user_story_version_execution"] as? Map<String, Any?> ?: emptyMap()
        val status = body["status"] as? String
        val bugId = body["bug_id"] as? String
        val story = story(execution["user_story_version_id"] as String)!!
        when {
            status !in listOf("passed", "failed", "blocked") -> return@route invalid("A status is required")
            (body["comment"] as? String).isNullOrBlank() -> return@route invalid("A comment is required")
            (body["attachments"] as? List<*>).isNullOrEmpty() -> return@route invalid("A file is required")
            (body["devices"] as? List<*>).isNullOrEmpty() -> return@route invalid("A device is required")
            status == "passed" && bugId != null -> return@route invalid("A passed story has no bug")
            bugId != null && bug(bugId)?.get("test_cycle_id") != story["test_cycle_id"] -> return@route invalid("Unknown bug")
        }
        execution.putAll(body)
        execution["status"] = "submitted"
        endActivity(execution["id"])
        executionReply(execution)
    }

    route("PUT", "tester/v1/user_story_version_executions/{}/cancel") { request ->
        val execution = execution(request.params[0]) ?: return@route notFound()
        if (execution["status"] != "running") return@route invalid("The execution is not running")
        execution["status"] = "cancelled"
        endActivity(execution["id"])
        executionReply(execution)
    }
}
