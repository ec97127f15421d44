/*
 * Shows one pack from the "sticker_pack" extra as a title and a grid of its sticker images, each
 * decoded from assets. Its add button adds a free pack at once and a premium pack after the
 * rewarded ad, through the base class. The extra must be present, or the non-null assertion throws
 * during onCreate.
 */
package com.jalnetor.sosoapp.ui.stickerdetails

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import com.jalnetor.sosoapp.R
import com.jalnetor.sosoapp.entity.StickerPack
import com.jalnetor.sosoapp.ui.base.AddStickerPackActivity

class StickerPackDetailsActivity : AddStickerPackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_pack_details)
        val pack = intent.getParcelableExtra<StickerPack>("sticker_pack")!!
        title = pack.name
        // The up arrow appears only when the caller sets show_up_button, and onSupportNavigateUp
        // then just finishes.
        supportActionBar?.setDisplayHomeAsUpEnabled(intent.getBooleanExtra("show_up_button", false))
        val stickerGrid = findViewById<GridLayout>(R.id.sticker_grid)
        val size = resources.getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size)
        for (sticker in pack.stickers) {
            val imageView = ImageView(this)
            // Every sticker is decoded on the main thread while the screen is created, and a path
            // missing from assets throws here.
            imageView.setImageBitmap(assets.open(sticker).use { BitmapFactory.decodeStream(it) })
            stickerGrid.addView(imageView, size, size)
        }
        findViewById<View>(R.id.add_button).setOnClickListener {
            if (pack.isPremium) showRewardAds(pack.identifier, pack.name) else addStickerPackToWhatsApp(pack.identifier, pack.name)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
