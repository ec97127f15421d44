/*
 * Base activity that asks WhatsApp to add a pack through its enable-sticker-pack intent. The
 * intent carries the pack's identifier and name and this app's provider authority. showRewardAds
 * puts the shared rewarded ad in front of that same call for premium packs.
 */
package com.jalnetor.sosoapp.ui.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.jalnetor.sosoapp.R
import com.jalnetor.sosoapp.config.AppConfig

open class AddStickerPackActivity : AppCompatActivity() {
    fun addStickerPackToWhatsApp(identifier: String, name: String) {
        val intent = Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK")
            .putExtra("sticker_pack_id", identifier)
            .putExtra("sticker_pack_authority", AppConfig.STICKER_CONTENT_AUTHORITY)
            .putExtra("sticker_pack_name", name)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // With WhatsApp missing, no activity answers the intent, so the user gets a toast
            // instead of a crash.
            Toast.makeText(this, R.string.whatsapp_not_installed, Toast.LENGTH_LONG).show()
        }
    }

    fun showRewardAds(identifier: String, name: String) {
        val rewardedAd = AppConfig.rewardedAd
        if (rewardedAd == null) {
            Toast.makeText(this, R.string.ad_not_ready, Toast.LENGTH_SHORT).show()
            AppConfig.loadRewardedAds(this)
            return
        }
        // The cached ad is cleared before showing so it is used only once. The next premium add
        // finds null, shows the not-ready toast and starts a fresh load.
        AppConfig.rewardedAd = null
        // The pack is added only from the earned-reward callback.
        rewardedAd.show(this) { addStickerPackToWhatsApp(identifier, name) }
    }
}
