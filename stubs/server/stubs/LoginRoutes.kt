// The stand-in API server's sign-in and account endpoints (see ApiServer.kt). The browser's part
// of the OAuth sign-in is oauth/authorize: the tester is taken as signed in there, and the answer
// redirects to the app with a one-time code bound to the PKCE challenge.
package stubs

import java.security.MessageDigest
import java.util.Base64
import java.util.UUID

internal fun ApiServer.loginRoutes() {
    // code -> (code_challenge, redirect_uri), until exchanged
    val codes = mutableMapOf<String, Pair<String, String>>()
    val client = obj("oauth_client")
    // A deleted account can't sign in again.
    fun deleted() = obj("tester")["deleted"] == true

    route("GET", "oauth/authorize") { request ->
        val redirect = request.query["redirect_uri"]?.first()
        if (request.query["client_id"]?.first() != client["id"] || redirect != client["redirect_uri"]) {
            return@route ApiServer.Response(400, mapOf("error" to "invalid_client"))
        }
        val code = UUID.randomUUID().toString()
        // The code_challenge_method parameter is never read: the token step always checks the
        // challenge as a SHA-256 digest (S256), unlike OAuth PKCE, where an absent method means
        // plain.
        codes[code] = request.query["code_challenge"]?.first().orEmpty() to redirect.orEmpty()
        // A state parameter is not echoed into the redirect, as OAuth requires when one is sent.
        ApiServer.Response(302, location = "$redirect?code=$code")
    }
    route("GET", "users/sign_up") { ApiServer.Response(200, mapOf("page" to "sign_up")) }

    route("POST", "oauth/token") { request ->
        val body = request.json()
        val (challenge, redirect) = codes.remove(body["code"])
            ?: return@route ApiServer.Response(400, mapOf("error" to "invalid_grant"))
        val verifier = body["code_verifier"] as? String ?: ""
        val digest = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        // Wrong client credentials give invalid_grant here, where OAuth names that error
        // invalid_client.
        if (body["client_id"] != client["id"] || body["client_secret"] != client["secret"] ||
            body["redirect_uri"] != redirect || digest != challenge || body["grant_type"] != "authorization_code" || deleted()
        ) return@route ApiServer.Response(400, mapOf("error" to "invalid_grant"))
        ApiServer.Response(200, mapOf("access_token" to issueToken(), "token_type" to "Bearer"))
    }

    route("GET", "tester/v1/oauth_authenticated") { request ->
        ApiServer.Response(200, mapOf("id" to obj("tester")["id"], "access_token" to request.headers["authorization"]?.removePrefix("Bearer ")))
    }

    route("GET", "tester/v1/qr/auth", open = true) { request ->
        val qrCodes = state["qr_codes"] as MutableList<*>
        if (!qrCodes.remove(request.query["code"]?.first()) || deleted()) {
            return@route ApiServer.Response(401, mapOf("error" to "Unknown or used QR code"))
        }
        ApiServer.Response(200, mapOf("id" to obj("tester")["id"], "access_token" to issueToken()))
    }

    route("GET", "tester/v1/me") {
        val tester = obj("tester")
        ApiServer.Response(200, mapOf(
            "screenname" to tester["screen_name"], "membership_status" to tester["membership_status"],
            "bio" to tester["bio"], "balance" to tester["balance"],
            "devices_info_completed" to (obj("devices")["registered"] as List<*>).isNotEmpty(),
        ))
    }

    route("GET", "tester/v1/me/state") {
        val tester = obj("tester")
        ApiServer.Response(200, mapOf(
            "banned" to tester["banned"], "terms_accepted" to tester["terms_accepted"],
            "cirro_billing_url" to tester["cirro_billing_url"],
        ))
    }

    route("GET", "tester/v1/me/intercom_details") {
        val id = obj("tester")["id"] as String
        val hash = MessageDigest.getInstance("SHA-256").digest(id.toByteArray()).joinToString("") { "%02x".format(it) }
        ApiServer.Response(200, mapOf("user_id" to id, "user_hash" to hash))
    }
}
