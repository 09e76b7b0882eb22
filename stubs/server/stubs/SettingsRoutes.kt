// The stand-in API server's settings endpoints: the notification settings, the pause schedule of
// push notifications, account management (paid tests), payment testing, deleting the account, and
// the personal data with its languages (see ApiServer.kt).
package stubs

internal fun ApiServer.settingsRoutes() {
    // Each delivery way is paused until a point in time (epoch ms); the reply gives the time left.
    fun schedule(): Map<String, Any?> = mapOf("schedule" to list("notification_schedule").map { entry ->
        val left = maxOf(0L, ((entry["paused_until"] as Number).toLong() - System.currentTimeMillis()) / 1000)
        mapOf(
            "delivery_way" to entry["delivery_way"],
            "paused_for" to left,
            "paused_for_text" to if (left > 0) "Paused for ${(left + 3599) / 3600} h" else "",
            "description" to "Pause push notifications for a while; email keeps coming.",
        )
    })

    route("GET", "tester/v1/notifications/schedule") { ApiServer.Response(200, schedule()) }

    // Pauses each delivery way named for paused_for seconds; 0 resumes it.
    route("PUT", "tester/v1/notifications/schedule") { request ->
        @Suppress("UNCHECKED_CAST")
        val items = ((request.json()["notifications"] as? Map<String, Any?>)?.get("schedule") as? List<Map<String, Any?>>).orEmpty()
        for (item in items) {
            val seconds = (item["paused_for"] as? Number)?.toLong() ?: 0L
            if (seconds < 0) return@route ApiServer.Response(422, mapOf("error" to "Invalid pause duration"))
            val entry = list("notification_schedule").firstOrNull { it["delivery_way"] == item["delivery_way"] }
                ?: return@route ApiServer.Response(422, mapOf("error" to "Unknown delivery way"))
            entry["paused_until"] = if (seconds == 0L) 0L else System.currentTimeMillis() + seconds * 1000
        }
        ApiServer.Response(200, schedule())
    }

    fun parameters(): Map<String, Any?> = mapOf(
        "notifications" to mapOf("groups" to list("notification_groups")),
        "meta" to mapOf("academy_url" to state["notification_academy_url"]),
    )

    route("GET", "tester/v1/notifications/parameters") { ApiServer.Response(200, parameters()) }

    // Turns each named item's email or push delivery on or off, and picks its frequency by name.
    route("PUT", "tester/v1/notifications/parameters") { request ->
        @Suppress("UNCHECKED_CAST")
        val changes = ((request.json()["notifications"] as? Map<String, Any?>)?.get("parameters") as? List<Map<String, Any?>>).orEmpty()
        for (change in changes) {
            @Suppress("UNCHECKED_CAST")
            val item = list("notification_groups").flatMap { it["items"] as List<MutableMap<String, Any?>> }
                .firstOrNull { it["name"] == change["name"] }
                ?: return@route ApiServer.Response(422, mapOf("error" to "Unknown notification"))
            for (way in listOf("email", "push")) {
                @Suppress("UNCHECKED_CAST")
                val setting = change[way] as? Map<String, Any?> ?: continue
                @Suppress("UNCHECKED_CAST")
                val option = item[way] as? MutableMap<String, Any?>
                    ?: return@route ApiServer.Response(422, mapOf("error" to "No $way delivery for this notification"))
                @Suppress("UNCHECKED_CAST")
                val frequencies = option["frequencies"] as List<MutableMap<String, Any?>>
                val frequency = setting["frequency"] as? String
                if (frequency != null && frequencies.none { it["name"] == frequency }) {
                    return@route ApiServer.Response(422, mapOf("error" to "Unknown frequency"))
                }
                option["enabled"] = setting["enabled"] == true
                frequency?.let { name -> frequencies.forEach { it["enabled"] = it["name"] == name } }
            }
        }
        ApiServer.Response(200, parameters())
    }

    route("GET", "tester/v1/account_settings/account_management") {
        ApiServer.Response(200, mapOf("account_management" to obj("account_management")))
    }

    // Subscribing to paid tests, or leaving them, is stored on the account.
    for ((action, enabled) in listOf("subscribe" to true, "unsubscribe" to false)) {
        route("PUT", "tester/v1/account_settings/paid_tests/$action") {
            @Suppress("UNCHECKED_CAST")
            (obj("account_management")["paid_tests"] as MutableMap<String, Any?>)["enabled"] = enabled
            ApiServer.Response(200, emptyMap<String, Any?>())
        }
    }

    route("GET", "tester/v1/account_settings/payment_testing") {
        ApiServer.Response(200, mapOf("payment_testing" to mapOf("details" to obj("payment_testing"))))
    }

    route("GET", "tester/v1/tester_leave_reasons") { ApiServer.Response(200, list("leave_reasons")) }

    // Deletes the signed-in tester's own account, keeping the reasons given; its tokens stop working.
    route("DELETE", "tester/v1/testers/{}") { request ->
        val tester = obj("tester")
        if (request.params[0] != tester["id"]) return@route ApiServer.Response(403, mapOf("error" to "Not your account"))
        @Suppress("UNCHECKED_CAST")
        val reasons = request.json()["leave_reasons"] as? List<String> ?: emptyList()
        tester["deleted"] = true
        tester["leave_reasons"] = reasons
        tokens.clear()
        ApiServer.Response(200, emptyMap<String, Any?>())
    }

    personalDataRoutes()
}

@Suppress("UNCHECKED_CAST")
private fun ApiServer.personalDataRoutes() {
    val data = { obj("personal_data") }
    fun choices(key: String) = list("personal_data_choices_$key")
    fun label(key: String, value: Any?) = choices(key).firstOrNull { it["key"] == value }?.get("label") as String?
    fun languages() = data()["languages"] as MutableList<MutableMap<String, Any?>>

    fun personalData(): Map<String, Any?> {
        val hobbies = data()["hobbies"] as List<String>
        return mapOf(
            "personal_details" to mapOf(
                "header" to "Personal data",
                "additional_info" to listOf(mapOf(
                    "text" to "Your personal data helps to match you with tests.", "action_text" to "Learn more",
                    "link" to "https://vendor.example/personal-data", "key" to "info", "position" to 0,
                )),
                "editable_text_fields" to listOf(mapOf(
                    "label" to "Country", "value" to data()["country"], "editable" to false, "key" to "country", "position" to 1,
                )),
                "selectable_text_fields" to listOf(
                    mapOf("label" to "Gender", "value" to label("gender", data()["gender"]), "editable" to true, "key" to "gender", "position" to 2),
                    mapOf("label" to "Hobbies", "value" to hobbies.mapNotNull { label("hobbies", it) }.joinToString(", "),
                        "editable" to true, "key" to "hobbies", "position" to 3),
                ),
                "selectable_yes_no_fields" to listOf(mapOf(
                    "label" to "Driving license", "value" to data()["driving_license"], "editable" to true,
                    "key" to "driving_license", "position" to 4,
                )),
            ),
            "language_details" to mapOf(
                "header" to "Languages", "key" to "add_language",
                "languages" to languages().map { mapOf(
                    "id" to it["id"], "value" to label("languages", it["id"]), "caption" to if (it["native"] == true) "Native" else "",
                ) },
            ),
        )
    }

    route("GET", "tester/v1/account_settings/personal_data") { ApiServer.Response(200, personalData()) }

    // Stores the gender, the hobbies and the driving-license answer the body carries.
    route("PUT", "tester/v1/account_settings/personal_data") { request ->
        val body = request.json()
        val gender = body["gender"] as String?
        val hobbies = body["hobbies"] as List<String>?
        if (gender != null && label("gender", gender) == null) return@route ApiServer.Response(422, mapOf("error" to "Unknown gender"))
        if (hobbies != null && hobbies.any { label("hobbies", it) == null }) return@route ApiServer.Response(422, mapOf("error" to "Unknown hobby"))
        gender?.let { data()["gender"] = it }
        hobbies?.let { data()["hobbies"] = it.toMutableList() }
        (body["driving_license"] as Boolean?)?.let { data()["driving_license"] = it }
        ApiServer.Response(200, personalData())
    }

    // The values of a field whose label holds the query; languages the tester already has are left out.
    route("GET", "tester/v1/account_settings/{}") { request ->
        val key = request.params[0]
        val all = (state["personal_data_choices_$key"] as List<Map<String, Any?>>?)
            ?: return@route ApiServer.Response(404, mapOf("error" to "Not found"))
        val query = request.query["query"]?.firstOrNull().orEmpty()
        val chosen: List<Any?> = when (key) {
            "gender" -> listOf(data()["gender"])
            "hobbies" -> data()["hobbies"] as List<Any?>
            else -> emptyList()
        }
        val taken = languages().map { it["id"] }
        val values = all.filter { (it["label"] as String).contains(query, ignoreCase = true) }
            .filter { key != "languages" || it["key"] !in taken }
            .map { it + ("selected" to (it["key"] in chosen)) }
        ApiServer.Response(200, mapOf("values" to values))
    }

    route("POST", "tester/v1/account_settings/languages") { request ->
        val body = request.json()
        val id = body["language_id"] as String?
        when {
            id == null || label("languages", id) == null -> return@route ApiServer.Response(422, mapOf("error" to "Unknown language"))
            languages().any { it["id"] == id } -> return@route ApiServer.Response(422, mapOf("error" to "Language already added"))
        }
        languages() += mutableMapOf<String, Any?>("id" to id, "native" to (body["native"] == true))
        ApiServer.Response(200, emptyMap<String, Any?>())
    }

    route("DELETE", "tester/v1/account_settings/languages/{}") { request ->
        if (!languages().removeIf { it["id"] == request.params[0] }) return@route ApiServer.Response(404, mapOf("error" to "No such language"))
        ApiServer.Response(200, emptyMap<String, Any?>())
    }
}
