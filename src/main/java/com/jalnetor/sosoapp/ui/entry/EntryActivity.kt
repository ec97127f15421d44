/*
 * Reads every pack from the packs.txt asset, one pack per line. It hands the list to the list
 * screen as a parcelable extra, then finishes so it leaves no screen of its own.
 */
package com.jalnetor.sosoapp.ui.entry

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jalnetor.sosoapp.entity.StickerPack
import com.jalnetor.sosoapp.ui.stickerlist.StickerPackListActivity

class EntryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val stickerPackList = assets.open("packs.txt").bufferedReader().readLines().mapTo(ArrayList()) {
            // Each line needs four ';'-separated fields, or the destructuring throws. For example,
            // "7;Blues;true;a.webp,b.webp" gives a premium pack with two sticker paths, and any
            // premium text other than "true", ignoring case, gives false.
            val (identifier, name, isPremium, stickers) = it.split(";")
            StickerPack(identifier, name, isPremium.toBoolean(), ArrayList(stickers.split(",")))
        }
        startActivity(Intent(this, StickerPackListActivity::class.java)
            .putParcelableArrayListExtra(StickerPackListActivity.EXTRA_STICKER_PACK_LIST_DATA, stickerPackList))
        finish()
    }
}
