// Stand-in for the Audience Network SDK's AudienceNetworkAds: only the members this app calls. There is no ad
// network to set up.
package com.facebook.ads

import android.content.Context

object AudienceNetworkAds {
    @JvmStatic
    fun initialize(context: Context) {
    }
}
