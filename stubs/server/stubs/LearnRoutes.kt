// The stand-in API server's learn hub, billing and level endpoints (see ApiServer.kt): the tester's
// learning progress with the profile-strength checklist, the academy's course groups, the billing
// info and the tester levels. Seeded under "learn", "billing_info" and "level_info"; the courses'
// titles and progress come from the academy's courses ("academy", CoursesRoutes.kt).
package stubs

@Suppress("UNCHECKED_CAST")
internal fun ApiServer.learnRoutes() {
    val learn = obj("learn")
    fun items(map: Map<String, Any?>, key: String) = map[key] as List<Map<String, Any?>>
    fun filled(item: Map<String, Any?>) = items(item, "conditions").all { it["filled"] == true }

    // Profile strength: a profile item whose conditions are all met is completed; the others are
    // mandatory or optional as the item says, and the mandatory ones are also listed as missing.
    route("GET", "tester/v1/learn_progress") {
        val profileItems = items(learn, "profile_items")
        val missing = profileItems.filter { it["mandatory"] == true && !filled(it) }
        val sections = listOf(
            "mandatory" to missing,
            "optional" to profileItems.filter { it["mandatory"] != true && !filled(it) },
            "completed" to profileItems.filter(::filled),
        ).filter { it.second.isNotEmpty() }.map { (type, list) ->
            mapOf("title" to type.replaceFirstChar { it.uppercase() }, "type" to type, "items" to list.map { it - "mandatory" })
        }
        val activities = items(learn, "learning_activities")
        ApiServer.Response(200, mapOf(
            "meta" to mapOf("academy_link" to learn["academy_link"], "epam_tester_card" to learn["epam_tester_card"]),
            "learn_progress" to mapOf(
                "total_modules_count" to learn["total_modules_count"], "completed_modules_count" to learn["completed_modules_count"],
                "completed_modules_label" to learn["completed_modules_label"],
                "learning_modules_description" to learn["learning_modules_description"],
                "modules_learning_status" to learn["modules_learning_status"],
                "profile_strength" to mapOf(
                    "total_section_count" to profileItems.size, "filled_section_count" to profileItems.count(::filled),
                    "mandatory" to mapOf("mandatory_items" to missing.map { it - "mandatory" }),
                    "sections" to sections,
                ),
                "learning_activities" to mapOf(
                    "total_activities" to activities.size, "completed_activities" to activities.count { it["completed"] == true },
                    "activities" to activities,
                ),
            ),
        ))
    }

    // The course groups, each course with the academy's current title, status and page.
    route("GET", "tester/v1/courses") {
        val academy = items(obj("academy"), "courses")
        val groups = items(learn, "course_groups").map { group ->
            group + ("courses" to items(group, "courses").map { entry ->
                val course = entry + academy.firstOrNull { it["id"] == entry["id"] }.orEmpty()
                    .filterKeys { it in setOf("title", "status", "description", "current_page_id") }
                course + ("status_type" to when {
                    course["locked"] == true -> "locked"
                    course["status"] == "Completed" -> "completed"
                    course["status"] == "Not started" -> "not_started"
                    else -> "in_progress"
                })
            })
        }
        ApiServer.Response(200, mapOf("academy_link" to learn["academy_link"], "course_groups" to groups))
    }

    route("GET", "tester/v1/billing_info") { ApiServer.Response(200, obj("billing_info")) }

    route("GET", "tester/v1/level_info") { ApiServer.Response(200, obj("level_info")) }
}
