/*
 * Asks WhatsApp's whitelist-check provider whether it holds the pack with this identifier from
 * this app's authority. The answer is yes only if the first row's result column equals 1.
 */
package com.jalnetor.sosoapp.utils

import android.content.Context
import android.net.Uri
import com.jalnetor.sosoapp.config.AppConfig

object WhitelistCheck {
    fun isWhitelisted(context: Context, identifier: String): Boolean {
        val uri = Uri.parse("content://com.whatsapp.provider.sticker_whitelist_check/is_whitelisted").buildUpon()
            .appendQueryParameter("authority", AppConfig.STICKER_CONTENT_AUTHORITY)
            .appendQueryParameter("identifier", identifier).build()
        context.contentResolver.query(uri, null, null, null, null)?.use {
            // An empty cursor gives false, while a cursor without a result column throws.
            return it.moveToFirst() && it.getInt(it.getColumnIndexOrThrow("result")) == 1
        }
        // Reached when the resolver returns no cursor, for example when no such provider exists.
        return false
    }
}
