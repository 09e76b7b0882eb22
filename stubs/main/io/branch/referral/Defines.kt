// Stand-in for the Branch SDK's intent keys (see Branch.kt).
package io.branch.referral

class Defines {
    enum class IntentKeys(val key: String) {
        ForceNewBranchSession("branch_force_new_session"),
    }
}
