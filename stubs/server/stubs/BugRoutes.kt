// The stand-in API server's endpoints behind reporting and browsing bugs (see ApiServer.kt; a bug
// and a cycle's bugs are served by ActivityRoutes.kt): a test cycle with its features, its bug filters, its known bugs,
// its bug types, a bug submitted or updated,
// disputes, and improvement suggestions.
package stubs

internal fun ApiServer.bugRoutes() {
    fun notFound() = ApiServer.Response(404, mapOf("error" to "Not found"))
    fun invalid(message: String) = ApiServer.Response(422, mapOf("error" to message))
    fun bug(id: String) = list("bugs").firstOrNull { it["id"] == id }
    fun cycle(id: String) = list("test_cycles").firstOrNull { it["id"] == id }

    route("GET", "tester/v1/test_cycles/{}") { request ->
        val cycle = cycle(request.params[0]) ?: return@route notFound()
        ApiServer.Response(200, mapOf("test_cycle" to cycle))
    }

    // The cycle's bugs its customer knows of, whose title holds the query.
    route("GET", "tester/v1/test_cycles/{}/bugs/known") { request ->
        val query = request.query["query"]?.firstOrNull()?.lowercase()
        val bugs = list("bugs").filter {
            it["test_cycle_id"] == request.params[0] && it["known"] == true &&
                (query.isNullOrBlank() || (it["title"] as? String).orEmpty().lowercase().contains(query))
        }
        ApiServer.Response(200, mapOf("bugs" to bugs, "meta" to mapOf("count" to bugs.size)))
    }

    // The bug list's filter choices: the cycle's features, the severities its bug types offer, and
    // the fixed submitter and reproduction choices.
    route("GET", "tester/v1/test_cycles/{}/bugs/filters") { request ->
        val cycle = cycle(request.params[0]) ?: return@route notFound()
        @Suppress("UNCHECKED_CAST")
        val severities = (cycle["bug_types"] as List<Map<String, Any?>>).flatMap { it["fields"] as List<Map<String, Any?>> }
            .filter { it["name"] == "severity" }.flatMap { it["options"] as List<Map<String, Any?>> }.distinct()
        @Suppress("UNCHECKED_CAST")
        val features = (cycle["test_features"] as List<Map<String, Any?>>).map { mapOf("key" to it["id"], "name" to it["title"]) }
        ApiServer.Response(200, mapOf("filter" to obj("bug_filters") + mapOf("features" to features,
            "severities" to severities.map { mapOf("key" to it["key"], "name" to it["value"]) })))
    }

    route("GET", "tester/v1/test_cycles/{}/bugs/bug_types") { request ->
        val cycle = cycle(request.params[0]) ?: return@route notFound()
        ApiServer.Response(200, mapOf("bug_types" to cycle["bug_types"], "meta" to mapOf("ai_suggestions_allowed" to false)))
    }

    // A bug is stored from the form as sent, after the checks of its bug type: a known feature of
    // the cycle that allows the type, and every required field filled in. Its files are the
    // uploaded attachments it names.
    fun store(cycle: Map<String, Any?>, bug: MutableMap<String, Any?>, body: Map<String, Any?>): ApiServer.Response? {
        @Suppress("UNCHECKED_CAST")
        val features = cycle["test_features"] as List<Map<String, Any?>>
        @Suppress("UNCHECKED_CAST")
        val type = (cycle["bug_types"] as List<Map<String, Any?>>).firstOrNull { it["name"] == body["bug_type"] }
            ?: return invalid("Unknown bug type")
        val feature = features.firstOrNull { it["id"] == body["test_feature_id"] }
        @Suppress("UNCHECKED_CAST")
        if (feature == null || body["bug_type"] !in feature["enabled_bug_types"] as List<String>) return invalid("Unknown feature")
        @Suppress("UNCHECKED_CAST")
        for (field in type["fields"] as List<Map<String, Any?>>) {
            val value = body[if (field["name"] == "feature_id") "test_feature_id" else field["name"] as String]
            if (field["required"] == true && (value == null || value == "" || value == emptyList<Any>())) return invalid("${field["name"]} is required")
        }
        @Suppress("UNCHECKED_CAST")
        val ids = (body["attachments"] as? List<Map<String, Any?>>).orEmpty().map { it["id"] }
        bug.putAll(body.filterKeys { it in listOf("title", "bug_type", "severity", "url", "steps", "actual_result", "expected_result", "language") })
        bug["feature_id"] = feature["id"]
        bug["feature"] = mapOf("id" to feature["id"], "title" to feature["title"])
        bug["attachments"] = list("attachments").filter { it["id"] in ids }
        return null
    }

    route("POST", "tester/v1/test_cycles/{}/bugs") { request ->
        val cycle = cycle(request.params[0]) ?: return@route notFound()
        val bug = mutableMapOf<String, Any?>("id" to (6000 + list("bugs").size).toString(), "test_cycle_id" to cycle["id"], "tester_id" to obj("tester")["id"])
        store(cycle, bug, request.json())?.let { return@route it }
        list("bugs") += bug
        ApiServer.Response(201, mapOf("bug" to bug))
    }

    route("PUT", "tester/v1/bugs/{}") { request ->
        val bug = bug(request.params[0]) ?: return@route notFound()
        val cycle = cycle(bug["test_cycle_id"] as String) ?: return@route notFound()
        store(cycle, bug, request.json())?.let { return@route it }
        ApiServer.Response(200, mapOf("bug" to bug))
    }

    route("GET", "tester/v1/bugs/{}/improvement_suggestion_fields") { request ->
        bug(request.params[0]) ?: return@route notFound()
        ApiServer.Response(200, mapOf("fields" to list("improvement_suggestion_fields")))
    }

    // A suggestion's comments, of which one at least must be filled in, are kept on the bug,
    // which shows them from then on; its author may update them.
    fun comments(request: ApiServer.Request): Map<String, Any?>? {
        @Suppress("UNCHECKED_CAST")
        val comments = ((request.json()["improvement_suggestion"] as? Map<String, Any?>)?.get("comments") as? Map<String, Any?>).orEmpty()
        return comments.takeIf { it.values.any { v -> (v as? String)?.isNotBlank() == true } }
    }

    route("POST", "tester/v1/bugs/{}/improvement_suggestions") { request ->
        val bug = bug(request.params[0]) ?: return@route notFound()
        val comments = comments(request) ?: return@route invalid("A suggestion is required")
        val suggestion = mutableMapOf("id" to "is-${bug["id"]}", "bug_id" to bug["id"], "comments" to comments,
            "permissions" to mapOf("update" to mapOf("allowed" to true)))
        bug["improvement_suggestion"] = suggestion
        ApiServer.Response(201, mapOf("improvement_suggestion" to suggestion))
    }

    route("PUT", "tester/v1/improvement_suggestions/{}") { request ->
        @Suppress("UNCHECKED_CAST")
        val suggestion = list("bugs").mapNotNull { it["improvement_suggestion"] as? MutableMap<String, Any?> }
            .firstOrNull { it["id"] == request.params[0] } ?: return@route notFound()
        suggestion["comments"] = comments(request) ?: return@route invalid("A suggestion is required")
        ApiServer.Response(200, mapOf("improvement_suggestion" to suggestion))
    }

    // A dispute needs a reason; it is kept on the bug, which shows it from then on.
    route("POST", "tester/v1/bugs/{}/bug_disputes") { request ->
        val bug = bug(request.params[0]) ?: return@route notFound()
        val reason = request.json()["reason"] as? String
        if (reason.isNullOrBlank()) return@route invalid("A reason is required")
        bug["dispute"] = mapOf("reason" to reason)
        ApiServer.Response(201, emptyMap<String, Any?>())
    }
}
