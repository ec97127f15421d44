// Stand-in: see ../Ads.kt.
package com.google.android.gms.ads.interstitial

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest

class InterstitialAd {
    companion object {
        /**
         * Ignores context and request, unlike the real network load.
         */
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: InterstitialAdLoadCallback) =
            callback.answer(adUnitId, InterstitialAd())
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
