// The stand-in API server's shared endpoints: uploads and the push token (see ApiServer.kt).
package stubs

import java.util.UUID

/** The largest attachment the server takes, as the app's rule: 25 MB. */
private const val MAX_ATTACHMENT_SIZE = 25L * 1024 * 1024

internal fun ApiServer.coreRoutes() {
    state.putIfAbsent("attachments", mutableListOf<Any?>())
    state.putIfAbsent("device_registration_tokens", mutableListOf<Any?>())

    // An upload: the multipart parts type, name, content-type, size and file. The file is stored
    // with its bytes; the answer gives its id, uuid and url.
    route("POST", "tester/v1/attachments") { request ->
        val parts = multipartParts(request)
        val file = parts["file"]
        when {
            file == null || file.second.isEmpty() -> return@route ApiServer.Response(422, mapOf("error" to "File is empty"))
            file.second.size > MAX_ATTACHMENT_SIZE ->
                return@route ApiServer.Response(413, mapOf("error" to "Attachment size exceeds 25MB"))
        }
        val attachments = list("attachments")
        val uuid = UUID.randomUUID().toString()
        val attachment = mutableMapOf<String, Any?>(
            "id" to (attachments.size + 1).toString(), "uuid" to uuid, "url" to "${url}tester/v1/attachments/$uuid",
            "name" to (parts["name"]?.text() ?: file!!.first), "content_type" to parts["content-type"]?.text(),
            "type" to parts["type"]?.text(), "size" to file!!.second.size, "bytes" to file.second,
        )
        attachments += attachment
        ApiServer.Response(201, mapOf("attachment" to attachment.filterKeys { it in listOf("id", "uuid", "url") }))
    }

    // The stored file, at the URL its upload gave (open, as image URLs are fetched without a token).
    route("GET", "tester/v1/attachments/{}", open = true) { request ->
        val attachment = list("attachments").firstOrNull { it["uuid"] == request.params[0] }
            ?: return@route ApiServer.Response(404, mapOf("error" to "Not found"))
        ApiServer.Response(200, attachment["bytes"])
    }

    // The device's push token: one entry per token, the last registration's device kept.
    route("POST", "tester/v1/device_registration_tokens") { request ->
        val body = request.json()
        val token = body["token"] as? String
        if (token.isNullOrBlank()) return@route ApiServer.Response(422, mapOf("error" to "Token is missing"))
        val tokens = list("device_registration_tokens")
        tokens.removeAll { it["token"] == token }
        tokens += mutableMapOf("token" to token, "device_model" to body["device_model"], "os_version" to body["os_version"])
        ApiServer.Response(201, tokens.last())
    }
}

private fun Pair<String, ByteArray>.text() = String(second)

/** The parts of a multipart/form-data body by name: each part's file name (or "") and bytes. */
internal fun multipartParts(request: ApiServer.Request): Map<String, Pair<String, ByteArray>> {
    val boundary = request.headers["content-type"]?.substringAfter("boundary=", "")?.trim('"')
    if (boundary.isNullOrEmpty()) return emptyMap()
    // ISO-8859-1 maps each byte to one char, so the parts' bytes come back unchanged.
    val body = String(request.body, Charsets.ISO_8859_1)
    return body.split("--$boundary").drop(1).filter { !it.startsWith("--") }.associate { part ->
        val head = part.substringBefore("\r\n\r\n")
        val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        val name = Regex("\\bname=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty()
        val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty()
        name to (fileName to content.toByteArray(Charsets.ISO_8859_1))
    }
}
