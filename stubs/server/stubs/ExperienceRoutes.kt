// The stand-in API server's skills-and-experience endpoints: the settings, each field's values to
// pick from and saving the picked ones, and adding and deleting employments (see ApiServer.kt).
package stubs

@Suppress("UNCHECKED_CAST")
internal fun ApiServer.experienceRoutes() {
    val data = { obj("skills_and_experience") }
    val choices = { data()["choices"] as Map<String, Map<String, Any?>> }
    val selected = { data()["selected"] as MutableMap<String, List<String>> }
    val employments = { data()["employment_places"] as MutableList<MutableMap<String, Any?>> }
    fun values(key: String) = (choices()[key]?.get("groups") as List<Map<String, Any?>>?).orEmpty()
        .flatMap { it["values"] as List<Map<String, Any?>> }
    fun label(key: String, value: String) = values(key).firstOrNull { it["key"] == value }?.get("label")

    // Each section's fields, with the labels of the selected values; employment history lists the employments.
    fun details(): Map<String, Any?> = mapOf("skills_and_experience" to (data()["sections"] as List<Map<String, Any?>>).associate { section ->
        section["name"] to (mapOf("title" to section["title"]) + (section["fields"] as List<Map<String, Any?>>).mapIndexed { index, field ->
            val key = field["key"] as String
            key to if (key == "employment_places") mapOf(
                "label" to field["label"], "key" to key, "position" to index, "hint" to "",
                "values" to employments().map { mapOf("id" to it["id"], "value" to label(key, it["position"] as String), "caption" to it["company_name"]) },
            ) else mapOf(
                "label" to field["label"], "key" to key, "position" to index, "hint" to "", "editable" to true,
                "value" to selected()[key].orEmpty().mapNotNull { label(key, it) }.joinToString(", "),
            )
        })
    })

    route("GET", "tester/v1/account_settings/skills_and_experience") { ApiServer.Response(200, details()) }

    // Stores the field's values; single-select fields take one, and employment positions are not a setting.
    route("PUT", "tester/v1/account_settings/skills_and_experience") { request ->
        val body = request.json()
        val key = body["field_key"] as String?
        val picked = body["values"] as List<String>? ?: emptyList()
        val field = choices()[key]
        when {
            key == null || field == null || key == "employment_places" -> return@route ApiServer.Response(422, mapOf("error" to "Unknown field"))
            picked.any { label(key, it) == null } -> return@route ApiServer.Response(422, mapOf("error" to "Unknown value"))
            field["type"] == "single_select" && picked.size > 1 -> return@route ApiServer.Response(422, mapOf("error" to "Pick one value"))
        }
        selected()[key!!] = picked
        ApiServer.Response(200, details())
    }

    // A field's values whose label holds the query, in their groups, marked when selected.
    for (key in choices().keys) {
        route("GET", "tester/v1/account_settings/$key") { request ->
            val query = request.query["query"]?.firstOrNull().orEmpty()
            val groups = (choices()[key]!!["groups"] as List<Map<String, Any?>>).map { group ->
                group + ("values" to (group["values"] as List<Map<String, Any?>>)
                    .filter { (it["label"] as String).contains(query, ignoreCase = true) }
                    .map { it + ("selected" to (it["key"] in selected()[key].orEmpty())) })
            }
            ApiServer.Response(200, mapOf("type" to choices()[key]!!["type"], "groups" to groups))
        }
    }

    route("POST", "tester/v1/account_settings/employment_places") { request ->
        val body = request.json()
        val position = body["position"] as String?
        if (position == null || label("employment_places", position) == null) return@route ApiServer.Response(422, mapOf("error" to "Unknown position"))
        val id = ((employments().maxOfOrNull { (it["id"] as String).toInt() } ?: 0) + 1).toString()
        employments() += mutableMapOf<String, Any?>("id" to id, "position" to position, "company_name" to (body["company_name"] as String? ?: ""))
        ApiServer.Response(200, emptyMap<String, Any?>())
    }

    route("DELETE", "tester/v1/account_settings/employment_places/{}") { request ->
        if (!employments().removeIf { it["id"] == request.params[0] }) return@route ApiServer.Response(404, mapOf("error" to "No such employment"))
        ApiServer.Response(200, emptyMap<String, Any?>())
    }
}
