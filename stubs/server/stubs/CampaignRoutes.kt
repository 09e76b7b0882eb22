// The stand-in API server's campaign, badge and test feedback endpoints (see ApiServer.kt): a
// campaign's details, a tester's badge, and a test cycle's feedback questions with the feedback the
// tester gives (stored, read back with its answers, and edited).
package stubs

import java.util.UUID

internal fun ApiServer.campaignRoutes() {
    fun notFound() = ApiServer.Response(404, mapOf("error" to "Not found"))
    fun invalid(message: String) = ApiServer.Response(422, mapOf("error" to message))
    fun fields(cycleId: String) = list("feedback_fields").firstOrNull { it["test_cycle_id"] == cycleId }
    fun given(cycleId: String) = list("feedbacks").firstOrNull { it["test_cycle_id"] == cycleId }

    @Suppress("UNCHECKED_CAST")
    fun questions(fields: Map<String, Any?>) = fields["questions"] as List<Map<String, Any?>>

    /** The feedback with each question and the tester's answer to it. */
    @Suppress("UNCHECKED_CAST")
    fun info(fields: Map<String, Any?>, feedback: Map<String, Any?>?): Map<String, Any?> {
        val answers = (feedback?.get("answers") as? List<Map<String, Any?>>).orEmpty().associateBy { it["question_id"] }
        return mapOf(
            "id" to feedback?.get("id"), "description" to fields["description"],
            "questions" to questions(fields).map { q ->
                q + ("tester_answer" to answers[q["id"]]?.let { mapOf("id" to "${feedback!!["id"]}-${q["id"]}", "answer" to it["answer"], "rating" to it["rating"]) })
            },
        )
    }

    /** The answers of a request, or why they are refused: every rating question needs 1 to 5 stars. */
    @Suppress("UNCHECKED_CAST")
    fun answers(request: ApiServer.Request, fields: Map<String, Any?>): List<Map<String, Any?>>? {
        val answers = ((request.json()["feedback"] as? Map<String, Any?>)?.get("answers") as? List<Map<String, Any?>>).orEmpty()
        val rated = questions(fields).filter { it["has_rating_field"] == true }.all { q ->
            (answers.firstOrNull { it["question_id"] == q["id"] }?.get("rating") as? Number)?.toInt() in 1..5
        }
        return answers.takeIf { rated }
    }

    route("GET", "tester/v1/campaigns/{}") { request ->
        ApiServer.Response(200, list("campaigns").firstOrNull { it["id"] == request.params[0] } ?: return@route notFound())
    }

    route("GET", "tester/v1/badges/{}") { request ->
        val grantee = request.query["grantee_id"]?.firstOrNull()
        val badge = list("badges").firstOrNull { it["id"] == request.params[0] && (grantee.isNullOrBlank() || it["grantee_id"] == grantee) }
        ApiServer.Response(200, mapOf("badge" to (badge ?: return@route notFound())))
    }

    route("GET", "tester/v1/test_cycles/{}/feedback_fields") { request ->
        val fields = fields(request.params[0]) ?: return@route notFound()
        ApiServer.Response(200, mapOf("meta" to mapOf("sections" to fields["sections"]), "feedback" to info(fields, null)))
    }

    route("GET", "tester/v1/test_cycles/{}/feedback") { request ->
        val fields = fields(request.params[0]) ?: return@route notFound()
        val feedback = given(request.params[0])
        ApiServer.Response(200, mapOf("meta" to fields["no_feedback"], "feedback" to feedback?.let { info(fields, it) }))
    }

    route("POST", "tester/v1/test_cycles/{}/feedbacks") { request ->
        val cycleId = request.params[0]
        val fields = fields(cycleId) ?: return@route notFound()
        if (given(cycleId) != null) return@route invalid("Feedback was given already")
        val answers = answers(request, fields) ?: return@route invalid("Every rating is required")
        val feedback = mutableMapOf<String, Any?>("id" to UUID.randomUUID().toString(), "test_cycle_id" to cycleId, "answers" to answers)
        list("feedbacks").add(feedback)
        ApiServer.Response(201, info(fields, feedback))
    }

    route("PUT", "tester/v1/feedbacks/{}") { request ->
        val feedback = list("feedbacks").firstOrNull { it["id"] == request.params[0] } ?: return@route notFound()
        val fields = fields(feedback["test_cycle_id"] as String) ?: return@route notFound()
        feedback["answers"] = answers(request, fields) ?: return@route invalid("Every rating is required")
        ApiServer.Response(200, info(fields, feedback))
    }
}
