/*
 * The fragment wires the share and redeem buttons and starts a load when it initialises. Both load
 * and redeem put the latest ReferralActivityResponse into info, and the fragment redraws the link
 * and the points from it. Sharing hands the link from the last info, or empty text before any has
 * arrived, to the parent fragment cast to InvitationSharer.
 */
package invited

import actions.DefaultActions
import analytics.AnalyticsManager
import analytics.InvitationSharer
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.dialogs.PermissionBaseFragment
import app.dialogs.ViewModelOwner
import app.network.ApiResult
import app.network.withApiCall
import base.viewBinding
import io.test.android.R
import io.test.android.api.request.RedeemReferralPointsRequest
import io.test.android.api.response.ReferralActivityResponse
import io.test.android.data.model.ErrorType
import io.test.android.databinding.FragmentInvitedFriendsBinding
import kotlinx.coroutines.launch
import tester.api.TesterApi

/** Invite friends' "invite" page: the tester's invitation link to share, and the referral points to redeem. */
class InvitedFriendsFragment : PermissionBaseFragment<InvitedFriendsViewModel>(
    R.layout.fragment_invited_friends, InvitedFriendsViewModel::class, ViewModelOwner.SELF
) {
    private val binding by viewBinding(FragmentInvitedFriendsBinding::bind)

    override fun onInitialize(savedInstanceState: Bundle?) {
        binding.shareButton.setOnClickListener {
            (parentFragment as? InvitationSharer)?.shareInvitation(viewModel.info.value?.referralLink.orEmpty())
        }
        binding.redeemButton.setOnClickListener { viewModel.redeem() }
        viewModel.load()
    }

    override fun bindViewModel(viewModel: InvitedFriendsViewModel) {
        viewModel.info.observe(viewLifecycleOwner) { info ->
            binding.inviteLink.text = info.referralLink.orEmpty()
            binding.pointsText.text =
                getString(R.string.label_referral_points, info.redeemablePoints ?: 0, info.redeemedPoints ?: 0)
        }
    }

    companion object {
        fun newInstance() = InvitedFriendsFragment()
    }
}

class InvitedFriendsViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    BaseViewModel(analyticsManager) {
    private val _info = MutableLiveData<ReferralActivityResponse>()
    val info: LiveData<ReferralActivityResponse> = _info

    /**
     * A failed load offers load itself as the retry; redeem keeps the no-op default, so its error
     * carries no retry.
     */
    fun load(): Unit = call({ api.getReferralInfo() }) { load() }

    fun redeem(): Unit = call({ api.redeemReferralPoints(RedeemReferralPointsRequest()) })

    /**
     * loadingState is true for the whole call and false after either outcome. A successful
     * redeem's response replaces info, so the points shown afterwards come from it.
     */
    private fun call(request: suspend () -> ReferralActivityResponse, retry: () -> Unit = DefaultActions.noOp()) {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = withApiCall { request() }) {
                is ApiResult.Success -> _info.value = result.data
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message, retry))
            }
            loadingState.value = false
        }
    }
}
