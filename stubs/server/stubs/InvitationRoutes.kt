// The stand-in API server's test invitation endpoints (see ApiServer.kt): an invitation with its
// test cycle, accepted on a device with seats left, declined or quit with a reason, its test
// environment unlocked; the cycle's permissions, features (with the tester's confirmation of
// reading one) and paid activity sessions (started,
// extended and finished with their times; a running session is the tester's current activity);
// and custom reports, checked against the cycle's report fields and stored.
package stubs

import java.time.Instant

internal fun ApiServer.invitationRoutes() {
    fun notFound() = ApiServer.Response(404, mapOf("error" to "Not found"))
    fun invalid(message: String) = ApiServer.Response(422, mapOf("error" to message))
    fun invitation(id: String) = list("tester_invitations").firstOrNull { it["id"] == id }
    fun cycle(id: Any?) = list("test_cycles").firstOrNull { it["id"] == id }
    fun cycleView(cycle: Map<String, Any?>) = cycle - listOf("permissions", "session_minutes", "custom_report_fields")
    fun reply(invitation: Map<String, Any?>) = ApiServer.Response(200, mapOf("tester_invitation" to
        invitation + ("test_cycle" to cycle(invitation["test_cycle_id"])?.let { cycleView(it) })))
    @Suppress("UNCHECKED_CAST")
    fun body(request: ApiServer.Request, key: String) = request.json()[key] as? Map<String, Any?> ?: emptyMap()
    fun running(testCycleId: Any?) = list("test_sessions").firstOrNull {
        it["finished_at"] == null && (testCycleId == null || it["test_id"] == testCycleId)
    }
    fun session(session: Map<String, Any?>?, testCycleId: Any?) = ApiServer.Response(200, mapOf("test_session" to
        (session ?: mapOf("id" to "")) + ("available_minutes" to cycle(testCycleId)?.get("session_minutes"))))
    fun endsIn(session: Map<String, Any?>, seconds: Int) =
        Instant.parse(session["started_at"] as String).plusSeconds(seconds.toLong()).toString()

    route("GET", "tester/v1/tester_invitations/reject_reasons") { ApiServer.Response(200, list("invitation_reject_reasons")) }

    route("GET", "tester/v1/tester_invitations/quit_reasons") { ApiServer.Response(200, list("quit_reasons")) }

    route("GET", "tester/v1/tester_invitations/{}") { request -> reply(invitation(request.params[0]) ?: return@route notFound()) }

    // Accepted on one of the devices that still has seats.
    route("POST", "tester/v1/tester_invitations/{}/accept") { request ->
        val invitation = invitation(request.params[0]) ?: return@route notFound()
        val deviceId = body(request, "tester_invitation")["device_id"]
        when {
            invitation["status"] != "pending" -> return@route invalid("The invitation was answered already")
            (invitation["devices"] as? List<*>).orEmpty().none { (it as Map<*, *>)["key"] == deviceId } ->
                return@route invalid("No seats left on this device")
        }
        invitation["status"] = "accepted"
        invitation["device_id"] = deviceId
        reply(invitation)
    }

    route("POST", "tester/v1/tester_invitations/{}/reject") { request ->
        val invitation = invitation(request.params[0]) ?: return@route notFound()
        val reason = request.json()["reject_reason"]
        when {
            invitation["status"] != "pending" -> return@route invalid("The invitation was answered already")
            list("invitation_reject_reasons").none { it["key"] == reason } -> return@route invalid("Choose a reason")
        }
        invitation["status"] = "rejected"
        invitation["reject_reason"] = reason
        reply(invitation)
    }

    // Quitting an accepted test ends its running session.
    route("POST", "tester/v1/tester_invitations/{}/quit") { request ->
        val invitation = invitation(request.params[0]) ?: return@route notFound()
        val reason = request.json()["quit_reason"]
        when {
            invitation["status"] != "accepted" -> return@route invalid("The test was not accepted")
            list("quit_reasons").none { it["key"] == reason } -> return@route invalid("Choose a reason")
        }
        invitation["status"] = "quit"
        invitation["quit_reason"] = reason
        running(invitation["test_cycle_id"])?.let { it["finished_at"] = Instant.now().toString() }
        list("current_activity").removeAll { it["task_id"] == invitation["id"] }
        reply(invitation)
    }

    route("POST", "tester/v1/tester_invitations/{}/unlock_access_data") { request ->
        val invitation = invitation(request.params[0]) ?: return@route notFound()
        if (invitation["status"] != "accepted") return@route invalid("Accept the invitation first")
        invitation["has_access"] = true
        reply(invitation)
    }

    route("GET", "tester/v1/test_cycles/{}/permissions") { request ->
        ApiServer.Response(200, mapOf("permissions" to (cycle(request.params[0]) ?: return@route notFound())["permissions"]))
    }

    route("GET", "tester/v1/test_features/{}") { request ->
        val feature = list("test_cycles").flatMap { (it["test_features"] as List<*>) }
            .firstOrNull { (it as Map<*, *>)["id"] == request.params[0] } ?: return@route notFound()
        ApiServer.Response(200, mapOf("test_feature" to feature))
    }

    // The tester read one of the cycle's features: it shows as read from now on.
    route("POST", "tester/v1/test_cycles/{}/tester_read_confirmations") { request ->
        val featureId = body(request, "tester_read_confirmation")["test_feature_id"]
        val feature = ((cycle(request.params[0]) ?: return@route notFound())["test_features"] as List<*>)
            .map { it as MutableMap<String, Any?> }.firstOrNull { it["id"] == featureId } ?: return@route invalid("No such feature in the test")
        feature["tester_read_confirmation_present"] = true
        ApiServer.Response(200, mapOf("tester_read_confirmation" to mapOf(
            "id" to "${request.params[0]}-$featureId", "test_feature_id" to featureId, "test_cycle_id" to request.params[0],
        )))
    }

    route("GET", "tester/v1/test_cycles/{}/test_sessions/details") { request ->
        session(running(request.params[0]), request.params[0])
    }

    route("GET", "tester/v1/test_sessions") { request ->
        val ids = request.query["filter[test_cycle_ids][]"]
        ApiServer.Response(200, mapOf("test_sessions" to list("test_sessions").filter { ids == null || it["test_id"] in ids }))
    }

    // Starts a session of time_limit seconds in an accepted test with access, while no task runs.
    route("POST", "tester/v1/test_sessions") { request ->
        val ask = body(request, "test_session")
        val invitation = list("tester_invitations").firstOrNull { it["test_cycle_id"] == ask["test_id"] && it["status"] == "accepted" }
        val seconds = (ask["time_limit"] as? Number)?.toInt() ?: 0
        when {
            invitation == null -> return@route invalid("The test was not accepted")
            invitation["has_access"] != true -> return@route invalid("Unlock the test environment first")
            seconds <= 0 -> return@route invalid("Choose a session length")
            list("current_activity").any { it["task_id"] != null } -> return@route invalid("Another task is running")
        }
        val cycle = cycle(ask["test_id"])!!
        val session = mutableMapOf<String, Any?>(
            "id" to "s${list("test_sessions").size + 1}", "test_id" to ask["test_id"], "annotation" to ask["annotation"],
            "time_limit" to seconds, "started_at" to Instant.now().toString(),
        )
        session["ends_at"] = endsIn(session, seconds)
        list("test_sessions").add(session)
        list("current_activity").add(0, mutableMapOf(
            "id" to session["id"], "task_id" to invitation!!["id"], "task_type" to "accepted_test_invitation",
            "test_cycle_id" to cycle["id"], "title" to cycle["title"], "ends_at" to session["ends_at"],
            "time_left" to seconds, "total_length" to seconds, "test_cycle" to cycleView(cycle),
        ))
        session(session, cycle["id"])
    }

    // Lengthens the running session (of the test asked for) by time_limit seconds.
    route("POST", "tester/v1/test_sessions/extend") { request ->
        val ask = body(request, "test_session")
        val session = running(ask["test_id"]) ?: return@route invalid("No session is running")
        val seconds = (ask["time_limit"] as? Number)?.toInt() ?: return@route invalid("Choose a length")
        session["time_limit"] = (session["time_limit"] as Number).toInt() + seconds
        session["ends_at"] = endsIn(session, (session["time_limit"] as Number).toInt())
        list("current_activity").filter { it["id"] == session["id"] }.forEach {
            it["ends_at"] = session["ends_at"]
            it["total_length"] = session["time_limit"]
        }
        session(session, session["test_id"])
    }

    route("POST", "tester/v1/test_sessions/finish") { request ->
        val session = running(null) ?: return@route invalid("No session is running")
        session["finished_at"] = Instant.now().toString()
        session["report"] = body(request, "test_session")["annotation"]
        endActivity(session["id"])
        session(session, session["test_id"])
    }

    route("GET", "tester/v1/test_cycles/{}/custom_reports/fields") { request ->
        ApiServer.Response(200, (cycle(request.params[0]) ?: return@route notFound())["custom_report_fields"])
    }

    // A custom report on the options picked; every required field needs one of its options.
    route("POST", "tester/v1/test_cycles/{}/custom_reports") { request ->
        val cycle = cycle(request.params[0]) ?: return@route notFound()
        val report = body(request, "custom_report")
        val missing = (cycle["custom_report_fields"] as List<*>).map { it as Map<*, *> }.filter { field ->
            field["required"] == true && (field["options"] as List<*>).none { (it as Map<*, *>)["id"] == report[field["name"]] }
        }
        if (missing.isNotEmpty()) return@route invalid("${missing.first()["label"]} is required")
        val id = "cr${list("custom_reports").size + 1}"
        list("custom_reports").add(mutableMapOf<String, Any?>("id" to id, "test_cycle_id" to cycle["id"]).apply { putAll(report) })
        ApiServer.Response(200, mapOf("custom_report" to mapOf(
            "id" to id, "create_custom_report_url" to "https://reports.example/$id/new",
        )))
    }
}
