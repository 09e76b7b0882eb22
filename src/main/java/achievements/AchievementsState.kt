/*
 * Models the three states of loading tester achievements: nothing loaded yet, loaded data or an
 * error message.
 */
package achievements

import io.test.android.data.model.TesterAchievementsData

sealed interface AchievementsState {
    data object InitialState : AchievementsState {
        override fun toString(): String = "Initial"
    }
    /**
     * The toString overrides give short labels such as "Initial" or "Error(message=...)".
     */
    data class SuccessState(val achievements: TesterAchievementsData) : AchievementsState {
        override fun toString(): String = "Success(achievements=$achievements)"
    }
    data class ErrorState(val message: String) : AchievementsState {
        override fun toString(): String = "Error(message=$message)"
    }
}
