/*
 * Shows one granted badge in Compose. The title passed in the arguments is shown at once, then a
 * coroutine fetches the full details and writes them into the shared badge state, which redraws
 * the content. The fragment must be made with newInstance, since onCreateView calls
 * requireArguments and reads the ids and title from it.
 */
package io.test.android.login.ui.me.badges

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.network.ApiResult
import app.network.withApiCall
import app.ui.theme.AppTheme
import app.ui.theme.PrimaryTextColor
import app.ui.theme.SecondaryTextColor
import coil.compose.AsyncImage
import io.test.android.api.response.BadgeInfo
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import tester.api.TesterApi

/** A badge granted to a tester: its picture, name, description and the granter's comment. */
class BadgeDetailsFragment : Fragment() {
    private val api: TesterApi by inject()
    /**
     * Compose state read by the content below. Writing a new BadgeInfo here redraws the screen. It
     * starts empty, so every field reads as null until it is set.
     */
    private val badge = mutableStateOf(BadgeInfo())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // Seeds the state with the passed title only, so the heading is not blank while the
        // request runs.
        badge.value = BadgeInfo(name = args.getString(KEY_TITLE))
        lifecycleScope.launch {
            val result = withApiCall { api.getBadgeDetails(args.getString(KEY_BADGE_ID), args.getString(KEY_GRANTEE_ID)) }
            // On a failure, or a success with no badge, the title-only state stays. The coroutine
            // runs in the fragment's lifecycle scope, so it is cancelled when the fragment is
            // destroyed.
            if (result is ApiResult.Success) result.data.badge?.let { badge.value = it }
        }
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // Reading the state here subscribes the content to it, so each write
                    // recomposes this block.
                    val info = badge.value
                    Column(Modifier.padding(24.dp)) {
                        AsyncImage(model = info.imageUrl, contentDescription = null, modifier = Modifier.size(96.dp))
                        // orEmpty shows a missing name, description or comment as empty text.
                        Text(info.name.orEmpty(), color = PrimaryTextColor, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                        Text(info.description.orEmpty(), color = SecondaryTextColor, fontSize = 16.sp, modifier = Modifier.padding(top = 8.dp))
                        Text(info.comment.orEmpty(), color = PrimaryTextColor, fontSize = 16.sp, modifier = Modifier.padding(top = 16.dp))
                    }
                }
            }
        }
    }

    companion object {
        private const val KEY_BADGE_ID = "key_badge_id"
        private const val KEY_GRANTEE_ID = "key_grantee_id"
        private const val KEY_TITLE = "key_badge_title"

        /**
         * This is how the arguments that onCreateView requires get set. A fragment made without
         * them throws in requireArguments.
         */
        fun newInstance(badgeId: String, granteeId: String, badgeTitle: String) = BadgeDetailsFragment().apply {
            arguments = bundleOf(KEY_BADGE_ID to badgeId, KEY_GRANTEE_ID to granteeId, KEY_TITLE to badgeTitle)
        }
    }
}
