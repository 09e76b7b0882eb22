// The stand-in API server's edit-profile endpoints: the profile's bio and screen name, and the
// profile photo (see ApiServer.kt).
package stubs

/** The longest bio the server takes, in characters. */
private const val MAX_BIO_LENGTH = 140

internal fun ApiServer.profileRoutes() {
    fun profile(): Map<String, Any?> {
        val tester = obj("tester")
        return mapOf(
            "avatar_url" to tester["avatar_url"],
            "default_avatar" to (tester["avatar_url"] == null),
            "profile_bio" to mapOf(
                "key" to "profile_bio", "label" to "Bio", "hint" to "Up to $MAX_BIO_LENGTH characters",
                "placeholder" to "Tell other testers about yourself", "value" to tester["bio"],
            ),
            "screen_name" to mapOf(
                "key" to "screen_name", "label" to "Screen name", "hint" to "Shown to other testers",
                "value" to tester["screen_name"], "editable" to tester["screen_name_editable"],
                "warning_title" to "Change your screen name?",
                "warning_message" to "Other testers will see the new name.",
            ),
        )
    }

    route("GET", "tester/v1/me/profile_data") { ApiServer.Response(200, profile()) }

    // Stores the bio and the screen name that the body carries.
    route("PUT", "tester/v1/me/profile_data") { request ->
        val body = request.json()
        val bio = body["profile_bio"] as? String
        val screenName = body["screen_name"] as? String
        val tester = obj("tester")
        when {
            bio != null && bio.length > MAX_BIO_LENGTH -> return@route ApiServer.Response(422, mapOf("error" to "Bio is too long"))
            screenName != null && screenName.isBlank() -> return@route ApiServer.Response(422, mapOf("error" to "Screen name is empty"))
            screenName != null && screenName != tester["screen_name"] && tester["screen_name_editable"] != true ->
                return@route ApiServer.Response(422, mapOf("error" to "Screen name cannot be changed"))
        }
        bio?.let { tester["bio"] = it }
        screenName?.let { tester["screen_name"] = it }
        ApiServer.Response(200, profile())
    }

    // The multipart form stores the picture; the `?file` form (RemoveAvatarRequest) removes it.
    route("PUT", "tester/v1/me/avatar") { request ->
        val tester = obj("tester")
        if ("file" in request.query) {
            tester["avatar_url"] = null
            tester.remove("avatar")
            return@route ApiServer.Response(200, emptyMap<String, Any?>())
        }
        val file = multipartParts(request)["file"]
        if (file == null || file.second.isEmpty()) return@route ApiServer.Response(422, mapOf("error" to "File is empty"))
        tester["avatar"] = file.second
        tester["avatar_url"] = "${url}tester/v1/me/avatar/${file.first}"
        ApiServer.Response(200, mapOf("avatar_url" to tester["avatar_url"]))
    }

    // The stored picture, at the URL given for it (open, as image URLs are fetched without a token).
    route("GET", "tester/v1/me/avatar/{}", open = true) { request ->
        val tester = obj("tester")
        if (tester["avatar_url"] != "${url}tester/v1/me/avatar/${request.params[0]}") {
            return@route ApiServer.Response(404, mapOf("error" to "Not found"))
        }
        ApiServer.Response(200, tester["avatar"])
    }
}
