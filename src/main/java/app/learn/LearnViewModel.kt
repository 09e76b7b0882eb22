/*
 * Holds the Learn screen's state and actions. It loads achievements and courses from the
 * repository, builds the add-devices deep link, controls which activity or course dialog is shown,
 * and sends analytics events. The feature flag and loading flags are Compose state read through
 * getters, while results, dialog selections and add-devices loading are StateFlows, and navigation
 * targets leave through a SharedFlow. Both loaders write to one shared academy link, so the last
 * load that returns a non-blank link decides its value.
 */
package app.learn

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import achievements.AchievementsState
import achievements.SelectedActivityState
import app.courses.ui.CourseUnlockState
import app.courses.ui.CoursesState
import app.dialogs.BaseViewModel
import app.repository.LearnRepository
import app.repository.WebSSOLoginRepository
import io.test.android.data.model.AcademyCourseData
import io.test.android.data.model.LearningActivityData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import analytics.AnalyticsManager
import app.network.ApiResult

/**
 * ViewModel for the Learn screen.
 */
class LearnViewModel(
    private val repository: LearnRepository,
    private val webSSOLoginRepository: WebSSOLoginRepository,
    private val analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {

    /**
     * Runs once per ViewModel instance, so the screen view is recorded when the ViewModel is
     * created, not each time the screen is shown again.
     */
    init {
        trackScreen("screen_learn")
    }

    // Feature availability
    private val _isFeatureEnabled = mutableStateOf(repository.isFeatureEnabled())
    /**
     * Read from the repository once at construction, so a later change to the flag is not seen by
     * this instance.
     */
    val isFeatureEnabled: Boolean get() = _isFeatureEnabled.value

    // Achievements state
    private val _isAchievementsLoading = mutableStateOf(false)
    /**
     * Compose state, so composables that read this getter recompose when loadAchievements toggles
     * it.
     */
    val isAchievementsLoading: Boolean get() = _isAchievementsLoading.value

    // Courses state
    private val _isCoursesLoading = mutableStateOf(false)
    val isCoursesLoading: Boolean get() = _isCoursesLoading.value

    // Academy link, kept only when non-blank
    private var _academyLink = ""
    /**
     * Starts empty and stays empty until a load returns a non-blank link; a later blank link
     * leaves the earlier value in place.
     */
    val academyLink: String get() = _academyLink

    // Loading state of the add-devices flow
    private val _addDevicesLoading = MutableStateFlow(false)
    val addDevicesLoading: StateFlow<Boolean> = _addDevicesLoading.asStateFlow()

    // Navigation events
    private val _navigationEvents = MutableSharedFlow<String>()
    /**
     * With no replay or extra buffer, emit suspends until current collectors take the URL, and a
     * URL emitted while nothing is collecting is lost.
     */
    val navigationEvents: SharedFlow<String> = _navigationEvents.asSharedFlow()

    // UI state flows
    private val _achievementsState = MutableStateFlow<AchievementsState>(AchievementsState.InitialState)
    val achievementsState: StateFlow<AchievementsState> = _achievementsState.asStateFlow()

    /**
     * Stays Hidden until selectActivity is called and returns to Hidden through
     * clearSelectedActivity.
     */
    private val _selectedActivityState = MutableStateFlow<SelectedActivityState>(SelectedActivityState.Hidden)
    val selectedActivityState: StateFlow<SelectedActivityState> = _selectedActivityState.asStateFlow()

    private val _selectedCourseState = MutableStateFlow<CourseUnlockState>(CourseUnlockState.Hidden)
    val selectedCourseState: StateFlow<CourseUnlockState> = _selectedCourseState.asStateFlow()

    private val _coursesState = MutableStateFlow<CoursesState>(CoursesState.InitialState)
    val coursesState: StateFlow<CoursesState> = _coursesState.asStateFlow()

    fun addDevices(deepLink: String) {
        viewModelScope.launch {
            _addDevicesLoading.value = true

            // Asks for a token for "add_devices"; any result other than Success opens the deep
            // link unchanged.
            val destinationUrl = when (val result = webSSOLoginRepository.getToken("add_devices")) {
                is ApiResult.Success -> try {
                    Uri.parse(deepLink)
                        .buildUpon()
                        .appendQueryParameter("token", result.data)
                        .build()
                        .toString()
                } catch (e: Throwable) {
                    deepLink // Fallback to original URL if processing fails
                }
                else -> deepLink
            }

            // The loading flag is cleared only after the emit returns, so the UI shows loading
            // until collectors have received the destination.
            _navigationEvents.emit(destinationUrl)
            _addDevicesLoading.value = false
        }
    }

    /**
     * Asks the repository on every call, unlike the feature flag, which is cached at construction.
     */
    fun isKillSwitchOn(): Boolean = repository.isKillSwitchOn()

    // Achievement actions
    fun trackLearnAchievementsAccessed() {
        // These track methods only send events and change no screen state.
        analyticsManager.trackEvent("learn_achievements_accessed")
    }

    // Settings navigation tracking
    fun trackGoToSettingsFromLearn() {
        analyticsManager.trackEvent("go_to_settings_from_learn")
    }

    // Course info actions
    fun trackLearnCoursesAccessed() {
        analyticsManager.trackEvent("learn_courses_accessed")
    }

    fun trackAcademyLinkClicked() {
        analyticsManager.trackEvent("academy_link_clicked")
    }

    // Profile strength actions
    fun trackProfileStrengthAccessed() {
        analyticsManager.trackEvent("profile_strength_accessed")
    }

    // Dialog management
    fun clearSelectedActivity() {
        _selectedActivityState.value = SelectedActivityState.Hidden
    }

    fun clearSelectedCourse() {
        _selectedCourseState.value = CourseUnlockState.Hidden
    }

    // Activity and course selection
    fun selectActivity(activity: LearningActivityData) {
        _selectedActivityState.value = SelectedActivityState.Shown(activity)
    }

    fun selectCourse(course: AcademyCourseData) {
        // Only the title and unlock conditions are copied into the dialog state.
        _selectedCourseState.value = CourseUnlockState.Shown(
            courseTitle = course.courseTitle,
            conditions = course.unlockConditions
        )
    }

    // Helper functions
    private fun updateAcademyLink(link: String) {
        // isNotBlank also rejects whitespace-only links, so such a value never overwrites a stored
        // link.
        if (link.isNotBlank()) {
            _academyLink = link
        }
    }

    private fun setAchievementsLoading(isLoading: Boolean) {
        _isAchievementsLoading.value = isLoading
    }

    private fun setCoursesLoading(isLoading: Boolean) {
        _isCoursesLoading.value = isLoading
    }

    // Data loading functions
    fun loadAchievements() {
        viewModelScope.launch {
            setAchievementsLoading(true)

            // Success and Failure are the two branches handled; the loading flag wraps the whole
            // request.
            when (val response = repository.getTesterAchievements()) {
                is ApiResult.Success -> {
                    updateAcademyLink(response.data.academyLink)
                    // Replaces any earlier state, so a later failed reload turns a shown success
                    // into an error.
                    _achievementsState.value = AchievementsState.SuccessState(response.data)
                }
                is ApiResult.Failure -> {
                    // A null error message becomes an empty string, so ErrorState always gets a
                    // non-null message.
                    _achievementsState.value = AchievementsState.ErrorState(
                        message = response.error.message.orEmpty()
                    )
                }
            }

            setAchievementsLoading(false)
        }
    }

    fun loadCourses() {
        viewModelScope.launch {
            setCoursesLoading(true)

            when (val response = repository.getAcademyLearning()) {
                is ApiResult.Success -> {
                    updateAcademyLink(response.data.academyLink)
                    // Only the course groups go into the state; the academy link was taken out
                    // just before.
                    _coursesState.value = CoursesState.SuccessState(response.data.courseGroups)
                }
                is ApiResult.Failure -> {
                    _coursesState.value = CoursesState.ErrorState(
                        message = response.error.message.orEmpty()
                    )
                }
            }

            setCoursesLoading(false)
        }
    }
}
