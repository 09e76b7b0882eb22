/*
 * Adds the settings destinations to the landing activity's graph: the settings tab itself, with
 * the label passed in, and the screens reached from it. Each action id is registered on the
 * destination that fires it, so a screen that navigates by an action needs that action declared on
 * its own node. AddLanguageFragment has no actions here and is reached through the dashboard's and
 * explore's actions. The notification group screen leads on to the per-item settings screen.
 */
package io.test.android.login

import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.fragment
import io.test.android.R
import io.test.android.profile.settings.DeleteAccountFragment
import io.test.android.profile.settings.SettingsFragment
import io.test.android.profile.settings.account.experience.ExperienceSettingsFragment
import io.test.android.profile.settings.account.management.AccountManagementScreen
import io.test.android.profile.settings.account.personal.PersonalSettingsFragment
import io.test.android.profile.settings.account.personal.language.AddLanguageFragment
import io.test.android.profile.settings.account.payment.PaymentTestingFragment
import io.test.android.profile.settings.notification.NotificationGroupSettingsFragment
import io.test.android.profile.settings.notification.NotificationItemSettingsFragment
import io.test.android.profile.settings.notification.PauseNotificationsFragment

/** The settings tab and the screens it opens, with the action ids the screens navigate by. */
fun NavGraphBuilder.settingsDestinations(settingsLabel: String) {
    // R.id.settingsFragment is also the id LandingActivity checks to show its logout button.
    fragment<SettingsFragment>(R.id.settingsFragment) {
        label = settingsLabel
        action(R.id.action_settingsFragment_to_personalSettingsFragment) { destinationId = R.id.personalSettingsFragment }
        action(R.id.action_settingsFragment_to_experienceSettingsFragment) { destinationId = R.id.experienceSettingsFragment }
        action(R.id.action_settingsFragment_to_notificationGroupSettingsFragment) {
            destinationId = R.id.notificationGroupSettingsFragment
        }
        // Pausing notifications and payment testing are actions of the settings screen itself, not
        // of the notification group screen.
        action(R.id.action_settingsFragment_to_pauseNotificationsFragment) { destinationId = R.id.pauseNotificationsFragment }
        action(R.id.action_settingsFragment_to_paymentTestingFragment) { destinationId = R.id.paymentTestingFragment }
        action(R.id.action_settingsFragment_to_accountManagement) { destinationId = R.id.accountManagement }
    }
    fragment<PersonalSettingsFragment>(R.id.personalSettingsFragment)
    fragment<ExperienceSettingsFragment>(R.id.experienceSettingsFragment)
    // The dashboard's and explore's "add language" actions lead here.
    fragment<AddLanguageFragment>(R.id.addLanguageFragment)
    fragment<PaymentTestingFragment>(R.id.paymentTestingFragment)
    // The account screen fires the settings screen's action to the delete-account screen.
    fragment<AccountManagementScreen>(R.id.accountManagement) {
        action(R.id.action_settingsFragment_to_deleteAccountFragment) { destinationId = R.id.deleteAccountFragment }
    }
    fragment<DeleteAccountFragment>(R.id.deleteAccountFragment)
    // R.id.notificationGroupSettingsFragment is also where LandingActivity sends the
    // notification-settings destination.
    fragment<NotificationGroupSettingsFragment>(R.id.notificationGroupSettingsFragment) {
        action(R.id.action_notificationGroupSettingsFragment_to_notificationItemSettingsFragment) {
            destinationId = R.id.notificationItemSettingsFragment
        }
    }
    fragment<NotificationItemSettingsFragment>(R.id.notificationItemSettingsFragment)
    fragment<PauseNotificationsFragment>(R.id.pauseNotificationsFragment)
}
