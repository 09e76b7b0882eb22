// The stand-in API server's device endpoints: searching device models, an operating system's
// versions, and the devices registered (connected) on an installation (see ApiServer.kt).
package stubs

@Suppress("UNCHECKED_CAST")
internal fun ApiServer.deviceRoutes() {
    val data = { obj("devices") }
    val catalog = { data()["catalog"] as List<Map<String, Any?>> }
    val systems = { data()["operating_systems"] as Map<String, Map<String, Any?>> }
    val registered = { data()["registered"] as MutableList<MutableMap<String, Any?>> }
    fun keyOf(item: Any?) = (item as Map<String, Any?>?)?.get("key")

    // Models of the filter's categories and operating systems whose name holds the query.
    route("POST", "tester/v1/devices/search") { request ->
        val body = request.json()
        val query = body["query"] as String?
        val filter = body["filter"] as Map<String, Any?>? ?: emptyMap()
        fun keys(name: String) = (filter[name] as Map<String, Any?>?)?.get("key") as List<String>?
        val devices = catalog().filter { device ->
            (query == null || (device["name"] as String).contains(query, ignoreCase = true)) &&
                keys("category")?.contains(keyOf(device["category"])) != false &&
                keys("operating_system")?.contains(keyOf(device["operating_system"])) != false
        }
        ApiServer.Response(200, mapOf("devices" to devices))
    }

    route("GET", "tester/v1/operating_systems/{}") { request ->
        val system = systems()[request.params[0]] ?: return@route ApiServer.Response(404, mapOf("error" to "Unknown operating system"))
        ApiServer.Response(200, mapOf("operating_system" to system))
    }

    route("POST", "tester/v1/registered_devices/search") { request ->
        val token = ((request.json()["filter"] as Map<String, Any?>?)?.get("installation_token") as String?).orEmpty()
        ApiServer.Response(200, mapOf("registered_devices" to registered().filter { it["installation_token"] == token }))
    }

    // Connects a model with one of its OS's versions and its browsers; connecting it again edits it.
    route("POST", "tester/v1/registered_devices") { request ->
        val info = request.json()["registered_device"] as Map<String, Any?>? ?: emptyMap()
        val config = info["device_configuration"] as Map<String, Any?>? ?: emptyMap()
        val device = catalog().firstOrNull { it["id"] == config["device_id"] }
            ?: return@route ApiServer.Response(422, mapOf("error" to "Unknown device"))
        val system = systems()[keyOf(device["operating_system"])]!!
        val version = (system["versions"] as List<Map<String, Any?>>).firstOrNull { it["id"] == config["operating_system_version_id"] }
            ?: return@route ApiServer.Response(422, mapOf("error" to "Unknown operating system version"))
        val browserIds = config["browser_ids"] as List<String>? ?: emptyList()
        val browsers = (device["browsers"] as List<Map<String, Any?>>).filter { it["id"] in browserIds }
        val token = info["installation_token"] as String? ?: ""
        val entry = mutableMapOf(
            "installation_token" to token, "device" to device.filterKeys { it == "id" || it == "name" },
            "category" to device["category"], "operating_system" to device["operating_system"],
            "operating_system_version" to version, "browsers" to browsers,
        )
        registered().removeAll { it["installation_token"] == token && (it["device"] as Map<*, *>)["id"] == device["id"] }
        registered().add(entry)
        ApiServer.Response(201, mapOf("registered_device" to entry))
    }
}
