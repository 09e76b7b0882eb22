package io.test.android

import invited.InvitedFriendsViewModel
import leaderboard.LeaderboardViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import referrals.ReferralsViewModel

/** Invite friends' pages: the invitation link and points, the referred testers and the leaderboard. */
val inviteModule = module {
    viewModel { InvitedFriendsViewModel(get(), get()) }
    viewModel { ReferralsViewModel(get(), get()) }
    viewModel { LeaderboardViewModel(get(), get()) }
}
