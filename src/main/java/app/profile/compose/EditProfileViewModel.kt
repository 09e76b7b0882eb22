/*
 * Drives an edit-profile screen: it loads the profile, keeps a draft of the user's edits, and
 * sends that draft to the repository on save. Creating the view model starts the load, which moves
 * screenFlow from Loading to Loaded or Error and seeds both the draft and the screen-name field.
 * UI callbacks change the draft through copy() on profileUpdateFlow and toggle Compose-state flags
 * for the sheet, dialogs and error text. A successful save, or closing with no changes, sets
 * screenFlow to Saved. For the avatar, uploadAvatar creates a pending URI, confirmAvatarPick moves
 * it into the draft, and setPickedAvatar writes a picked URI straight into the draft.
 */
package app.profile.compose

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsManager
import app.network.ApiResult
import app.repository.ProfileRepository
import app.util.UriFileUtils
import io.test.android.data.model.TesterProfileDetailsData
import io.test.android.data.model.TesterProfileUpdateData
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EditProfileViewModel(
    application: Application,
    private val repository: ProfileRepository,
    private val analyticsManager: AnalyticsManager
) : AndroidViewModel(application) {

    /**
     * This is true only while saveProfile's coroutine waits on the image copy and the repository
     * call. It resets to false after either a success or a failure.
     */
    private val _savingFlow = MutableStateFlow(false)
    val savingFlow = _savingFlow.asStateFlow()

    private val _screenFlow = MutableStateFlow<EditProfileScreenState>(EditProfileScreenState.Loading)
    val screenFlow = _screenFlow.asStateFlow()

    /**
     * This draft holds default values until loadProfile replaces it with the fetched profile.
     * requestClose compares it against the loaded data to decide whether there are unsaved edits.
     */
    private val _profileUpdateFlow = MutableStateFlow(TesterProfileUpdateData())
    val profileUpdateFlow = _profileUpdateFlow.asStateFlow()

    /**
     * This holds a URI from uploadAvatar until confirmAvatarPick moves it into the draft.
     * removeAvatar and confirmAvatarPick clear it.
     */
    private val _avatarUriFlow = MutableStateFlow<Uri?>(null)
    val avatarUriFlow: StateFlow<Uri?> = _avatarUriFlow

    /**
     * These are Compose state rather than flows, so composables that read the getters below
     * recompose when a setter changes the value.
     */
    private val _isSheetVisible = mutableStateOf(false)
    private val _isProcessing = mutableStateOf(false)
    private val _isEditVisible = mutableStateOf(false)
    private val _errorMessage = mutableStateOf("")
    private val _isDialogShown = mutableStateOf(false)
    private val _screenNameInput = mutableStateOf("")
    private val _isLeaveDialogShown = mutableStateOf(false)

    val isLeaveDialogShown: Boolean
        get() = _isLeaveDialogShown.value

    fun setLeaveDialogShown(value: Boolean) {
        _isLeaveDialogShown.value = value
    }

    fun setScreenNameSheetVisible(value: Boolean) {
        setEditVisible(value)
    }

    val isEditVisible: Boolean
        get() = _isEditVisible.value

    val isSheetVisible: Boolean
        get() = _isSheetVisible.value

    val isProcessing: Boolean
        get() = _isProcessing.value

    val errorMessage: String
        get() = _errorMessage.value

    val isDialogShown: Boolean
        get() = _isDialogShown.value

    val screenNameInput: String
        get() = _screenNameInput.value

    /**
     * The load starts on creation, so screenFlow stays Loading until the repository answers.
     */
    init {
        loadProfile()
        trackFormAccessed()
    }

    /**
     * shouldRemoveAvatar makes saveProfile pass no image file even if a URI was picked earlier.
     * Both the local URI and the remote URL are cleared from the draft.
     */
    fun removeAvatar() {
        _profileUpdateFlow.update {
            it.copy(
                avatarUri = null,
                avatarUrl = null,
                shouldRemoveAvatar = true
            )
        }
        _avatarUriFlow.update { null }
        setSheetVisibleState(false)
    }

    private fun setEditVisible(value: Boolean) {
        _isEditVisible.value = value
    }

    private fun setSheetVisible(value: Boolean) {
        _isSheetVisible.value = value
    }

    private fun setProcessing(value: Boolean) {
        _isProcessing.value = value
    }

    private fun setErrorMessage(value: String) {
        _errorMessage.value = value
    }

    private fun setShowDialog(value: Boolean) {
        _isDialogShown.value = value
    }

    private fun setScreenNameInput(value: String) {
        _screenNameInput.value = value
    }

    fun showError(message: String) {
        setErrorMessage(message)
    }

    fun setDialogShown(value: Boolean) {
        setShowDialog(value)
    }

    // Stores the entered screen name, or flags it as invalid when blank
    fun hasScreenNameContent(): Boolean {
        // isNotBlank treats whitespace-only input such as "   " as empty. In that case the draft
        // keeps its earlier screenName and only the error flag changes.
        if (screenNameInput.isNotBlank()) {
            _profileUpdateFlow.update {
                it.copy(
                    screenName = screenNameInput,
                    screenNameError = false
                )
            }
        } else {
            _profileUpdateFlow.update {
                it.copy(screenNameError = true)
            }
        }

        return screenNameInput.isNotBlank()
    }

    private fun trackFormAccessed() {
        analyticsManager.trackEvent("edit_profile_form_accessed")
    }

    fun setBio(bioValue: String) {
        _profileUpdateFlow.update { it.copy(profileBio = bioValue) }
    }

    fun setSheetVisibleState(value: Boolean) {
        setSheetVisible(value)
    }

    fun setProcessingState(value: Boolean) {
        setProcessing(value)
    }

    fun saveProfile(profile: TesterProfileDetailsData) {
        val profileUpdate = _profileUpdateFlow.value
        // When the draft's bio fails isBioLengthValid, the method returns before any coroutine
        // starts, so savingFlow stays false.
        if (!profileUpdate.isBioLengthValid()) {        // validation
            return
        }

        viewModelScope.launch {
            _savingFlow.update { true }
            // A pending removal takes precedence over a picked URI. Otherwise the URI's content is
            // copied into a File for the repository, and with no URI no image is sent.
            val image = when {
                profileUpdate.shouldRemoveAvatar -> null
                profileUpdate.avatarUri != null -> UriFileUtils.copyToFile(profileUpdate.avatarUri!!, getApplication<Application>().applicationContext)
                else -> null
            }

            when (val response = repository.updateProfile(profile, profileUpdate, image)) {
                is ApiResult.Success -> {
                    _screenFlow.value = EditProfileScreenState.Saved
                }

                is ApiResult.Failure -> {
                    // A failure with a null message shows an empty error string, and screenFlow
                    // stays unchanged so the user remains on the form.
                    showError(response.error.message.orEmpty())
                }
            }
            _savingFlow.update { false }
        }
    }

    fun setScreenName(screenName: String) {
        setScreenNameInput(screenName)
    }

    fun onAvatarAction(value: Boolean) {
        // true creates a fresh capture target, and false closes the sheet and shows the dialog
        // instead.
        if (value) uploadAvatar() else resetEditState()
    }

    fun hideEditing() {
        setEditVisible(false)
    }

    fun requestClose() {
        // This is null while screenFlow is Loading or Error. The comparison below is then false,
        // so the leave dialog opens.
        val tester = (_screenFlow.value as? EditProfileScreenState.Loaded)?.data
        val profileUpdate = _profileUpdateFlow.value
        // The data-class equality is structural, so edits that are reverted to the original values
        // close without a dialog. Screen-name typing counts only after hasScreenNameContent has copied it
        // into profileUpdateFlow.
        if (tester?.let { TesterProfileUpdateData(it) } == profileUpdate) {
            _screenFlow.value = EditProfileScreenState.Saved
        } else {
            setLeaveDialogShown(true)
        }
    }

    fun confirmAvatarPick() {
        // The draft changes only when uploadAvatar produced a URI, but the sheet closes in both
        // cases.
        if (avatarUriFlow.value != null) {
            _profileUpdateFlow.update {
                it.copy(
                    avatarUri = avatarUriFlow.value!!,
                    shouldRemoveAvatar = false
                )
            }
            _avatarUriFlow.update { null }
        }
        setSheetVisibleState(false)
    }

    /**
     * Unlike confirmAvatarPick, this writes the picked URI straight into the draft without passing
     * through avatarUriFlow.
     */
    fun setPickedAvatar(pickedImageUri: Uri) {
        _profileUpdateFlow.update {
            it.copy(
                avatarUri = pickedImageUri,
                shouldRemoveAvatar = false
            )
        }
        setSheetVisibleState(false)
    }

    private fun resetEditState() {
        setSheetVisibleState(false)
        setShowDialog(true)
    }

    private fun uploadAvatar() {
        viewModelScope.launch {
            // createTempFile gives a unique name with this prefix and a .jpg suffix inside the app
            // cache directory. FileProvider then exposes that file as a content URI, and its
            // authority must match a provider the app declares.
            val tempFile = File.createTempFile(
                "avatar_image_",
                ".jpg",
                getApplication<Application>().cacheDir
            )
            _avatarUriFlow.value = FileProvider.getUriForFile(
                getApplication<Application>().applicationContext,
                "io.test.android.AvatarProvider",
                tempFile
            )
        }
    }

    private fun loadProfile() {
        viewModelScope.launch {
            when (val response = repository.getProfile()) {
                is ApiResult.Success -> {
                    _screenFlow.value = EditProfileScreenState.Loaded(response.data)
                    _profileUpdateFlow.value = TesterProfileUpdateData(response.data)
                    // The screen-name field is seeded separately, because profileUpdateFlow only
                    // receives it through hasScreenNameContent.
                    setScreenNameInput(response.data.screenName.value)
                }

                is ApiResult.Failure -> {
                    // A null error message becomes an empty string, so the Error state always
                    // carries text.
                    _screenFlow.value = EditProfileScreenState.Error(response.error.message.orEmpty())
                }
            }
        }
    }
}
