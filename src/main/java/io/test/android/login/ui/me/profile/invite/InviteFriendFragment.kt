/*
 * Shows a three-tab invite screen. onInitialize attaches a ViewPager2, fed by TabPagerAdapter, to
 * the TabLayout, and tab titles and child fragments are chosen by the same positions 0 to 2.
 * Swiping is disabled, so pages change only through tab selection, and every page is kept loaded.
 * As an InvitationSharer, the fragment records a tracker event and passes each non-blank
 * invitation link to share.
 */
package io.test.android.login.ui.me.profile.invite

import analytics.InvitationSharer
import analytics.TesterReferralTracker
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.dialogs.PermissionBaseFragment
import base.viewBinding
import com.google.android.material.tabs.TabLayoutMediator
import io.test.android.databinding.FragmentInviteFriendBinding
import invited.InvitedFriendsFragment
import io.test.android.R
import leaderboard.LeaderboardFragment
import referrals.ReferralsFragment
import utils.share

class InviteFriendFragment : PermissionBaseFragment<TesterReferralTracker>(
    R.layout.fragment_invite_friend,
    TesterReferralTracker::class
), InvitationSharer {

  private val binding: FragmentInviteFriendBinding by viewBinding(FragmentInviteFriendBinding::bind)

  override fun onInitialize(savedInstanceState: Bundle?) {
    val adapter = TabPagerAdapter()
    binding.viewPager.apply {
      // With swiping off, the pager moves only when the mediator reacts to a tab selection.
      isUserInputEnabled = false
      this.adapter = adapter
    }
    TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
      when (position) {
        0 -> tab.text = getString(R.string.tab_title_invite)
        1 -> tab.text = getString(R.string.tab_title_referrals)
        2 -> tab.text = getString(R.string.tab_title_leaderboard)
      }
    }.attach()
    // Uses itemCount (3) so all pages stay created once loaded, and each tab keeps its state while
    // the user switches between tabs.
    binding.viewPager.offscreenPageLimit = adapter.itemCount
    setupTabListener()
  }

  override fun bindViewModel(viewModel: TesterReferralTracker) {
    // Nothing to bind
  }

  override fun shareInvitation(invitationUrl: String) {
    // A blank or empty URL is dropped with no tracking and no sharing.
    if (invitationUrl.isNotBlank()) {
      viewModel.trackReferralLinkShared()
      context?.share(invitationUrl)
    }
  }

  private fun setupTabListener() {
    binding.tabLayout.addOnTabSelectedListener(TabSyncListener())
  }

  companion object

  /**
   * Declared inner so it can use the fragment's childFragmentManager and lifecycle. Its positions
   * must match the title mapping in onInitialize.
   */
  private inner class TabPagerAdapter :
    FragmentStateAdapter(childFragmentManager, lifecycle) {
    override fun getItemCount(): Int {
      return 3
    }

    override fun createFragment(position: Int): Fragment {
      return when (position) {
        0 -> {
          InvitedFriendsFragment.newInstance()
        }

        1 -> {
          ReferralsFragment.newInstance()
        }

        2 -> {
          LeaderboardFragment.newInstance()
        }

        else -> {
          // Cannot be reached while getItemCount returns 3.
          throw IllegalArgumentException("Position should be les than 3, current value is: $position")
        }
      }
    }
  }
}
