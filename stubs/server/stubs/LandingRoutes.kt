// The stand-in API server's endpoints behind the main screen's dashboard and explore pages (see
// ApiServer.kt): current activity, the activity summary, test invitations, testing opportunities and
// single jobs.
package stubs

internal fun ApiServer.landingRoutes() {
    // A task that ends at a set time (a paid activity session) has the seconds left until then.
    route("GET", "tester/v1/current_activity") {
        val now = java.time.Instant.now()
        ApiServer.Response(200, mapOf("activities" to list("current_activity").map { task ->
            (task["ends_at"] as? String)?.let { task + ("time_left" to java.time.Duration.between(now, java.time.Instant.parse(it)).seconds) } ?: task
        }))
    }

    // The tester's activity records counted per kind: only those of the last time[duration] days
    // (any number in the value, e.g. "last_30_days"), of the test types and report types asked for,
    // and single tasks only when included[] names them.
    route("GET", "tester/v1/tester_activity_dashboard/activity_summary") { request ->
        val days = request.query["time[duration]"]?.firstOrNull()?.let { Regex("\\d+").find(it)?.value?.toInt() }
        val testTypes = request.query["test_types[]"]
        val reportTypes = request.query["report_types[]"]
        val included = request.query["included[]"].orEmpty()
        val records = list("tester_activity").filter { record ->
            (days == null || (record["days_ago"] as Number).toInt() <= days) &&
                (record["test_type"] == null || testTypes == null || record["test_type"] in testTypes) &&
                (record["report_type"] == null || reportTypes == null || record["report_type"] in reportTypes) &&
                (record["key"] != "single_tasks" || "single_tasks" in included)
        }
        val activities = records.groupBy { it["key"] }.map { (key, items) ->
            mapOf(
                "key" to key, "name" to items.first()["name"], "total" to items.size,
                "approved" to items.count { it["status"] == "approved" },
                "rejected" to items.count { it["status"] == "rejected" },
                "submitted" to items.any { it["status"] == "submitted" },
            )
        }
        ApiServer.Response(200, mapOf("activities" to activities))
    }

    // Invitations of the status and test types asked for, each with its test's status; paged when
    // page and per_page are given.
    route("GET", "tester/v1/tester_invitations") { request ->
        val status = request.query["invitation_status"]?.firstOrNull()
        val testTypes = request.query["test_types[]"]
        var invitations = list("tester_invitations").filter {
            (status == null || it["status"] == status) && (testTypes == null || it["test_type"] in testTypes)
        }
        val page = request.query["page"]?.firstOrNull()?.toInt()
        val perPage = request.query["per_page"]?.firstOrNull()?.toInt()
        if (page != null && perPage != null) invitations = invitations.drop((page - 1) * perPage).take(perPage)
        ApiServer.Response(200, mapOf("tester_invitations" to invitations.map { invitation ->
            val cycle = list("test_cycles").firstOrNull { it["id"] == invitation["test_cycle_id"] }
            invitation + ("test_cycle" to cycle?.let { mapOf("id" to it["id"], "status" to it["status"]) })
        }))
    }

    // The opportunities the tester has not turned down.
    route("GET", "tester/v1/opportunity_invitations") {
        val opportunities = list("opportunity_invitations").filter { it["status"] != "rejected" }
        ApiServer.Response(200, mapOf("opportunity_invitations" to opportunities))
    }

    // Turns an opportunity down: it leaves the list above.
    route("PUT", "tester/v1/opportunity_invitations/{}/reject") { request ->
        val opportunity = list("opportunity_invitations").find { it["id"] == request.params[0] }
            ?: return@route ApiServer.Response(404, mapOf("error" to "Not found"))
        opportunity["status"] = "rejected"
        ApiServer.Response(200, mapOf("status" to 200))
    }

    // The single jobs of the task types asked for (all when none are), oldest first unless sort_by
    // is "desc".
    route("POST", "tester/v1/single_jobs") { request ->
        @Suppress("UNCHECKED_CAST")
        val filter = request.json()["filter"] as? Map<String, Any?>
        val taskTypes = filter?.get("task_types") as? List<*>
        val jobs = list("single_jobs").filter { taskTypes.isNullOrEmpty() || it["type"] in taskTypes }
            .sortedBy { it["created_at"] as String }
        ApiServer.Response(200, mapOf("single_jobs" to if (filter?.get("sort_by") == "desc") jobs.reversed() else jobs))
    }

    // The sort orders and task types; custom (external) tasks only when with_custom_tasks is true.
    route("GET", "tester/v1/single_jobs/filters") { request ->
        val filters = obj("single_job_filters")
        val withCustomTasks = request.query["with_custom_tasks"]?.firstOrNull() != "false"
        val taskTypes = (filters["task_types"] as List<*>)
            .filter { withCustomTasks || (it as Map<*, *>)["key"] != "external_single_task" }
        ApiServer.Response(200, mapOf("sort_by" to filters["sort_by"], "task_types" to taskTypes))
    }
}
