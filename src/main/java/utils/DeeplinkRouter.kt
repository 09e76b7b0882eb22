/*
 * Turns a deep link's destination data into an Intent for the screen that shows it. Tab-like
 * destinations all open LandingActivity with the destination's name as an extra. Badge details go
 * to a fragment host that receives the whole data, and campaign details go to the campaign screen
 * with its id and title. Any other destination type yields null.
 */
package utils

import android.content.Context
import android.content.Intent
import io.test.android.data.model.DeeplinkDestinationContentData
import io.test.android.data.model.DestinationType
import io.test.android.campaign.CampaignDetailsActivity
import io.test.android.common.DeeplinkDestinationFragmentActivity
import io.test.android.login.LandingActivity

object DeeplinkRouter {
    /**
     * The screen a deep link opens, or null when its data is empty or belongs to another tester.
     */
    fun createIntent(context: Context, data: DeeplinkDestinationContentData, userId: String): Intent? {
        if (data.isEmpty() || data.testerId != userId) return null
        return when (data.destinationType) {
            DestinationType.TEST_INVITATION_LIST, DestinationType.EXPLORE_TEST_INVITATIONS,
            DestinationType.EXPLORE_OPPORTUNITIES, DestinationType.EXPLORE_AVAILABLE_TASKS,
            DestinationType.LEARN_TAB, DestinationType.NOTIFICATION_SETTINGS -> LandingActivity.createIntent(context)
                .putExtra(LandingActivity.KEY_DESTINATION, data.destinationType.name)
            DestinationType.BADGE_DETAILS -> DeeplinkDestinationFragmentActivity.createIntent(context, data)
            DestinationType.CAMPAIGN_DETAILS -> CampaignDetailsActivity.createIntent(context, data.campaignId, data.campaignTitle)
            else -> null
        }
    }
}
