/*
 * Holds the sticker provider authority that WhatsApp intents and queries name, and one cached
 * rewarded ad. loadRewardedAds fills that cache in the background, and callers take the ad and
 * clear it before showing it.
 */
package com.jalnetor.sosoapp.config

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.jalnetor.sosoapp.R

object AppConfig {
    const val STICKER_CONTENT_AUTHORITY = "com.jalnetor.sosoapp.provider"

    var rewardedAd: RewardedAd? = null

    fun loadRewardedAds(activity: Activity) {
        RewardedAd.load(activity, activity.getString(R.string.AdmobRewarded), AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    // Only a successful load stores the ad. A failed load leaves the field as it
                    // was, so null means no ad is ready.
                    rewardedAd = ad
                }
            })
    }
}
