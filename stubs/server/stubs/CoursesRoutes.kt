// The stand-in API server's academy course endpoints (see ApiServer.kt): a course's summary, its
// pages, the tester's answers on them, course task submissions, and the AI's review of a task's
// bug report with the tester's vote on it. The courses and pages are seeded under "academy".
package stubs

@Suppress("UNCHECKED_CAST")
internal fun ApiServer.coursesRoutes() {
    val academy = obj("academy")
    fun items(key: String) = academy[key] as MutableList<MutableMap<String, Any?>>
    fun course(id: String?) = items("courses").firstOrNull { it["id"] == id }
    fun page(id: String?) = items("course_pages").firstOrNull { it["id"] == id }
    fun pageIds(course: Map<String, Any?>) = course["page_ids"] as List<String>
    fun completed(course: Map<String, Any?>) =
        (course["completed_page_ids"] as? List<String>).orEmpty()
    fun notFound() = ApiServer.Response(404, mapOf("error" to "Not found"))
    fun invalid(message: String) = ApiServer.Response(422, mapOf("error" to message))

    fun courseJson(course: Map<String, Any?>) = mapOf(
        "id" to course["id"], "title" to course["title"], "status" to course["status"],
        "description" to course["description"], "current_page_id" to course["current_page_id"],
    )

    // Marks the page done and moves the course to its next page not yet done; none left finishes it.
    fun complete(course: MutableMap<String, Any?>, pageId: String): String {
        val done = (completed(course) + pageId).distinct()
        course["completed_page_ids"] = done
        val next = pageIds(course).dropWhile { it != pageId }.drop(1).firstOrNull { it !in done }
            ?: pageIds(course).firstOrNull { it !in done } ?: ""
        course["current_page_id"] = next
        course["status"] = if (next.isEmpty()) "Completed" else "In progress"
        return next
    }

    route("GET", "tester/v1/courses/{}/summary") { request ->
        val course = course(request.params[0]) ?: return@route notFound()
        val done = completed(course)
        val pages = pageIds(course).map { id -> mapOf("id" to id, "title" to page(id)?.get("title"), "completed" to (id in done)) }
        // The summary goes on at the first page not yet done.
        val resume = pageIds(course).firstOrNull { it !in done } ?: ""
        ApiServer.Response(200, mapOf("course" to courseJson(course) + ("current_page_id" to resume), "pages" to pages))
    }

    route("GET", "tester/v1/course_pages/{}") { request ->
        val page = page(request.params[0]) ?: return@route notFound()
        val course = course(page["course_id"] as String)!!
        val ids = pageIds(course)
        val task = page["course_task"] as? Map<String, Any?>
        val json = mutableMapOf<String, Any?>(
            "id" to page["id"], "page_type" to page["page_type"], "title" to page["title"],
            "content" to page["content"], "course" to courseJson(course),
            "previous_page_id" to (ids.getOrNull(ids.indexOf(page["id"]) - 1) ?: ""),
            "pages" to page["pages"], "total_page_count" to ((page["pages"] as? List<*>)?.size ?: 1),
            "image_url" to page["image"]?.let { "${url}tester/v1/course_images/$it" },
            "video_id" to page["video_id"],
            // The options go out without saying which one is right.
            "answer_options" to (page["answer_options"] as? List<Map<String, Any?>>)?.map { it - "correct" },
            "course_task" to task?.let {
                it + ("resources" to (it["resources"] as? List<Map<String, Any?>>).orEmpty().map { resource ->
                    resource + ("url" to (resource["image"]?.let { image -> "${url}tester/v1/course_images/$image" } ?: resource["url"]))
                })
            },
            "rejection_reasons" to page["rejection_reasons"],
        )
        ApiServer.Response(200, mapOf("course_page" to json, "ai_suggestions_meta" to page["ai_suggestions_meta"]))
    }

    // An answer on a page: a quiz needs its right option chosen; a task page is done by its submission.
    route("POST", "tester/v1/course_pages/{}/course_page_interactions") { request ->
        val page = page(request.params[0]) ?: return@route notFound()
        if (page["page_type"] == "task") return@route invalid("A task is done by submitting it")
        val selected = (request.json()["course_page_interaction"] as? Map<String, Any?>)
            ?.get("selected_answer_options") as? List<String> ?: emptyList()
        val options = page["answer_options"] as? List<Map<String, Any?>>
        if (options != null) {
            val right = options.filter { it["correct"] == true }.map { it["id"] }
            if (selected.isEmpty()) return@route invalid("Choose an answer")
            if (selected.toSet() != right.toSet()) return@route invalid("That answer is not right. Try again.")
        }
        val course = course(page["course_id"] as String)!!
        val interactions = items("course_page_interactions")
        val interaction = mutableMapOf<String, Any?>(
            "id" to (interactions.size + 1).toString(), "course_page_id" to page["id"], "selected_answer_options" to selected,
        )
        interactions += interaction
        val next = complete(course, page["id"] as String)
        ApiServer.Response(201, mapOf("course_page_interaction" to interaction + mapOf("course_id" to course["id"], "next_page_id" to next)))
    }

    // A course task's report: a bug task needs each text field, a screencast task an uploaded file.
    route("POST", "tester/v1/onboarding_submissions") { request ->
        val body = request.json()
        val page = page(body["course_page_id"] as? String) ?: return@route notFound()
        val task = page["course_task"] as Map<String, Any?>
        val attachmentIds = (body["attachments"] as? List<Map<String, Any?>>).orEmpty().map { it["id"] }
        if (task["task_version_type"] == "attachment") {
            if (attachmentIds.isEmpty() || attachmentIds.any { id -> list("attachments").none { it["id"] == id } })
                return@route invalid("Attach your screencast")
        } else {
            val missing = listOf("title", "actual_result", "expected_result").filter { (body[it] as? String).isNullOrBlank() } +
                listOfNotNull("steps".takeIf { (body["steps"] as? List<*>).isNullOrEmpty() })
            if (missing.isNotEmpty()) return@route invalid("Missing: ${missing.joinToString()}")
        }
        val submissions = items("onboarding_submissions")
        val submission = body.toMutableMap().apply { put("id", (submissions.size + 1).toString()) }
        submissions += submission
        val course = course(page["course_id"] as String)!!
        val next = complete(course, page["id"] as String)
        ApiServer.Response(201, mapOf("onboarding_submission" to mapOf("id" to submission["id"], "course_id" to course["id"], "next_page_id" to next)))
    }

    // The AI's review of a course bug report: an observation and guidance per field it finds weak,
    // and a summary. A report with no text at all can't be reviewed.
    route("POST", "tester/v1/prompt_inputs") { request ->
        val body = request.json()
        page(body["course_page_id"] as? String) ?: return@route notFound()
        val title = (body["title"] as? String).orEmpty()
        val steps = (body["steps"] as? List<String>).orEmpty()
        val actual = (body["actual_result"] as? String).orEmpty()
        val expected = (body["expected_result"] as? String).orEmpty()
        if (title.isBlank() && steps.isEmpty() && actual.isBlank() && expected.isBlank()) return@route invalid("Nothing to review")
        val suggestions = listOfNotNull(
            mapOf("field" to "title", "observation" to "The title is short.", "guidance" to "Say what fails and where.")
                .takeIf { title.trim().length < 15 },
            mapOf("field" to "steps", "observation" to "There are fewer than two steps.", "guidance" to "List each action on its own line.")
                .takeIf { steps.size < 2 },
            mapOf("field" to "actual_result", "observation" to "The actual result is missing.", "guidance" to "Say what the app did.")
                .takeIf { actual.isBlank() },
            mapOf("field" to "expected_result", "observation" to "The expected result is missing.", "guidance" to "Say what the app should have done.")
                .takeIf { expected.isBlank() },
        )
        val inputs = items("prompt_inputs")
        val id = (inputs.size + 1).toString()
        val summary = if (suggestions.isEmpty()) "Your report is clear." else "${suggestions.size} of 4 fields could be clearer."
        inputs += mutableMapOf("id" to id, "input" to body, "status" to "completed",
            "prompt_output" to mutableMapOf<String, Any?>("id" to "out-$id", "summary" to summary, "suggestions" to suggestions))
        ApiServer.Response(201, mapOf("prompt_input" to mapOf("id" to id)))
    }

    route("GET", "tester/v1/prompt_inputs/{}") { request ->
        val input = items("prompt_inputs").firstOrNull { it["id"] == request.params[0] } ?: return@route notFound()
        ApiServer.Response(200, mapOf("prompt_input" to (input - "input")))
    }

    // The tester's vote on the AI's output: true, false, or null to take it back.
    route("PUT", "tester/v1/prompt_outputs/{}/react") { request ->
        val output = items("prompt_inputs").map { it["prompt_output"] as MutableMap<String, Any?> }
            .firstOrNull { it["id"] == request.params[0] } ?: return@route notFound()
        output["liked"] = request.json()["liked"]
        ApiServer.Response(200, emptyMap<String, Any?>())
    }
}
