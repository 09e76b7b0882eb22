/*
 * Opens one fragment for a deep-link destination and closes itself when there is nothing to show.
 * A caller builds the launch intent with createIntent, which stores a
 * DeeplinkDestinationContentData extra. onSetup reads that extra back under the same key and picks
 * a fragment from its destinationType. It then either places the fragment in the layout's
 * container or finishes the activity. Only BADGE_DETAILS maps to a fragment here, so every other
 * type ends in finish().
 */
package io.test.android.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.dialogs.BaseBindingActivity
import io.test.android.databinding.ActivityDeeplinkDestinationFragmentBinding
import deeplink.DeeplinkDestinationViewModel
import io.test.android.data.model.DeeplinkDestinationContentData
import io.test.android.data.model.DestinationType
import io.test.android.login.ui.me.badges.BadgeDetailsFragment

class DeeplinkDestinationFragmentActivity :
    BaseBindingActivity<DeeplinkDestinationViewModel, ActivityDeeplinkDestinationFragmentBinding>(
        DeeplinkDestinationViewModel::class
    ) {
    /**
     * LazyThreadSafetyMode.NONE skips locking, so the layout is inflated on the first read of
     * binding, and that first read must come from a single thread.
     */
    override val binding: ActivityDeeplinkDestinationFragmentBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityDeeplinkDestinationFragmentBinding.inflate(layoutInflater)
    }

    override fun bindViewModel(viewModel: DeeplinkDestinationViewModel) =
        onBindViewModel(viewModel)

    protected fun onBindViewModel(viewModel: DeeplinkDestinationViewModel) = Unit

    override fun onSetup(savedInstanceState: Bundle?) {
        // A null intent or a missing extra falls back to a default-constructed instance, which
        // then goes through the same type and isEmpty checks below instead of throwing.
        val destinationData = intent?.getParcelableExtra<DeeplinkDestinationContentData>(
            "key_deeplink_destination_content_data"
        ) ?: DeeplinkDestinationContentData()

        val destinationType = destinationData.destinationType

        val fragment: Fragment? = when (destinationType) {
            DestinationType.BADGE_DETAILS -> BadgeDetailsFragment.newInstance(
                destinationData.badgeId,
                destinationData.granteeId,
                destinationData.badgeTitle
            )
            else -> null
        }

        // Both conditions must hold: a known destination type and non-empty data; otherwise the
        // activity closes without showing anything.
        if (fragment != null && destinationData.isEmpty().not()) {
            supportFragmentManager.beginTransaction().replace(binding.fragmentContainer.id, fragment).commit()
        } else {
            finish()
        }
    }

    companion object {
        /**
         * The extra key must stay identical to the one onSetup reads, or the activity will find no
         * data and fall back to the default instance.
         */
        fun createIntent(context: Context, contentData: DeeplinkDestinationContentData): Intent {
            return Intent(context, DeeplinkDestinationFragmentActivity::class.java).also {
                it.putExtra("key_deeplink_destination_content_data", contentData)
            }
        }
    }
}
