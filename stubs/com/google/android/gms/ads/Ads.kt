// Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
// Loads answer on the main thread after the call returns, failing for a blank ad unit id.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}

    internal fun answer(adUnitId: String, ad: AdT) = Handler(Looper.getMainLooper()).post {
        if (adUnitId.isBlank()) onAdFailedToLoad(LoadAdError("No ad unit id")) else onAdLoaded(ad)
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val message: String)

abstract class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward()
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var adListener: AdListener? = null

    /**
     * Always fails, whatever the request, whereas the real AdView loads an ad.
     */
    fun loadAd(adRequest: AdRequest) = post { adListener?.onAdFailedToLoad(LoadAdError("No ad unit id")) }
}
