/*
 * Declares a response type with no properties, so it keeps nothing from the reply body.
 */
package io.test.android.api.response

class MePermissionResponse
