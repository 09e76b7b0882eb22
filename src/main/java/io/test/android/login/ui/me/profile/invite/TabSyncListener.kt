package io.test.android.login.ui.me.profile.invite

import com.google.android.material.tabs.TabLayout

/**
 * The first callback is the only one that does anything. The other two are empty.
 */
class TabSyncListener : TabLayout.d_2 {

  override fun a(tab: TabLayout.Tab?) {
    tab?.h()
  }

  override fun b(tab: TabLayout.Tab?) {
  }

  override fun c(tab: TabLayout.Tab?) {
  }
}
