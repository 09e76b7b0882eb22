/*
 * Reads the tester's profile and saves edits to it. updateProfile always sends the bio and screen
 * name first. It then makes at most one photo change: an upload when a file is given, otherwise a
 * removal if the update asks for one. The private toData turns either profile reply into
 * TesterProfileDetailsData, filling absent values with defaults.
 */
package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.RemoveAvatarRequest
import io.test.android.api.request.UpdateTesterProfileRequest
import io.test.android.api.response.GetTesterProfileDetailsResponse
import io.test.android.data.model.TesterProfileBioData
import io.test.android.data.model.TesterProfileDetailsData
import io.test.android.data.model.TesterProfileScreenNameData
import io.test.android.data.model.TesterProfileUpdateData
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import tester.api.TesterApi

/** The tester's profile photo, bio and screen name. */
class ProfileRepository(private val api: TesterApi) {

    /**
     * Returns the profile reply mapped through toData, defaults included.
     */
    suspend fun getProfile(): ApiResult<TesterProfileDetailsData> = withApiCall { api.getTesterProfileDetails().toData() }

    /**
     * Saves the bio and screen name, then the photo: the new file when one is given, a removal when
     * the update asks for it.
     */
    suspend fun updateProfile(
        profile: TesterProfileDetailsData,
        update: TesterProfileUpdateData,
        file: File?
    ): ApiResult<TesterProfileDetailsData> = withApiCall {
        // The text fields are always sent first, whatever the photo change. The reply is kept for
        // the case where no photo call follows.
        val saved = api.updateTesterProfile(
            UpdateTesterProfileRequest(
                profileBio = update.profileBio,
                screenName = update.screenName
            )
        )
        when {
            // A given file takes precedence, so shouldRemoveAvatar has no effect whenever a file
            // is passed.
            file != null -> {
                // The upload is always labelled as JPEG, whatever the file holds. The file name
                // goes both as its own part and as the form-data filename.
                val type = "image/jpeg"
                api.updateAvatar(
                    file.name.toRequestBody(),
                    type.toRequestBody(),
                    MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(type.toMediaTypeOrNull()))
                )
            }
            // With neither a file nor a removal request, no photo call is made.
            update.shouldRemoveAvatar -> api.removeAvatar(RemoveAvatarRequest())
        }
        // After a photo change the profile is read again, because the saved reply came before that
        // change. Without a photo change the saved reply is returned, which saves a request.
        if (file != null || update.shouldRemoveAvatar) api.getTesterProfileDetails().toData() else saved.toData()
    }

    /**
     * A missing default-avatar flag counts as the default avatar. Missing texts become empty
     * strings, and a missing editable flag means the screen name cannot be edited.
     */
    private fun GetTesterProfileDetailsResponse.toData() = TesterProfileDetailsData(
        avatarUrl = avatarUrl,
        isDefaultAvatar = isDefaultAvatar ?: true,
        profileBio = TesterProfileBioData(
            key = profileBio?.key.orEmpty(),
            label = profileBio?.label.orEmpty(),
            hint = profileBio?.hint.orEmpty(),
            placeholder = profileBio?.placeholder.orEmpty(),
            value = profileBio?.value.orEmpty()
        ),
        screenName = TesterProfileScreenNameData(
            key = screenName?.key.orEmpty(),
            label = screenName?.label.orEmpty(),
            hint = screenName?.hint.orEmpty(),
            value = screenName?.value.orEmpty(),
            editable = screenName?.editable ?: false,
            warningTitle = screenName?.warningTitle.orEmpty(),
            warningMessage = screenName?.warningMessage.orEmpty()
        )
    )
}
