// Stand-in for the Branch deep-link SDK (io.branch.referral), which needs its maker's servers.
// Only the members the app calls. A session's link data are the query parameters of the link
// that opened the app (an empty object when there is none).
package io.branch.referral

import android.app.Activity
import android.net.Uri
import org.json.JSONObject

class BranchError(val message: String)

class Branch private constructor() {
    fun interface BranchReferralInitListener {
        fun onInitFinished(referringParams: JSONObject?, error: BranchError?)
    }

    class InitSessionBuilder internal constructor(private val activity: Activity) {
        private var callback: BranchReferralInitListener? = null
        private var data: Uri? = null

        fun withCallback(callback: BranchReferralInitListener) = apply { this.callback = callback }

        fun withData(data: Uri?) = apply { this.data = data }

        fun init() {
            val link = data ?: activity.intent?.data
            val params = JSONObject()
            link?.takeIf { it.isHierarchical }?.let { uri ->
                uri.queryParameterNames.forEach { params.put(it, uri.getQueryParameter(it)) }
            }
            callback?.onInitFinished(params, null)
        }

        fun reInit() = init()
    }

    companion object {
        @JvmStatic
        fun sessionBuilder(activity: Activity) = InitSessionBuilder(activity)
    }
}
