/*
 * Calls select again on each tab that TabLayout reports as selected, and ignores unselect and
 * reselect events.
 */
package io.test.android.login.ui.me.profile.invite

import com.google.android.material.tabs.TabLayout

class TabSyncListener : TabLayout.OnTabSelectedListener {

  override fun onTabSelected(tab: TabLayout.Tab?) {
    tab?.select()
  }

  override fun onTabUnselected(tab: TabLayout.Tab?) {
  }

  override fun onTabReselected(tab: TabLayout.Tab?) {
  }
}
