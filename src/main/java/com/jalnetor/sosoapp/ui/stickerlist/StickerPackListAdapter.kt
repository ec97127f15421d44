/*
 * RecyclerView adapter for the pack list, where a null entry marks an ad slot. The item view types
 * are the layout ids themselves, so onCreateViewHolder inflates the type directly. It wraps an
 * AdView root in an empty holder and any other root in StickerPackListItemViewHolder. A pack row
 * shows the name, an add button that reflects isWhitelisted, and a preview row whose length and
 * spacing come from setImageRowSpec. Both setters rebind every row.
 */
package com.jalnetor.sosoapp.ui.stickerlist

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.jalnetor.sosoapp.R
import com.jalnetor.sosoapp.entity.StickerPack
import com.jalnetor.sosoapp.ui.onclick.StickerClicked

class StickerPackListAdapter(
    private var stickerPacks: List<StickerPack?>,
    private val onAddButtonClickedListener: OnAddButtonClickedListener,
    private val stickerClicked: StickerClicked
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts at 0, so rows show no previews until setImageRowSpec gives a count.
     */
    private var maxNumberOfStickersInARow = 0
    private var padding = 0

    interface OnAddButtonClickedListener {
        fun onAddButtonClicked(pack: StickerPack?)
    }

    override fun getItemCount() = stickerPacks.size

    override fun getItemViewType(position: Int) =
        if (stickerPacks[position] == null) R.layout.sticker_packs_list_ad_item else R.layout.sticker_packs_list_item

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // The ad row's holder holds no views, and onBindViewHolder returns early for it.
        return if (view is AdView) object : RecyclerView.ViewHolder(view) {} else StickerPackListItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pack = stickerPacks[position]
        // Ad slots bind nothing, since either check sends them back here.
        if (holder !is StickerPackListItemViewHolder || pack == null) return
        holder.titleView.text = pack.name
        // A pack WhatsApp already has gets a disabled button reading Added, and any other pack
        // gets an enabled Add.
        holder.addButton.isEnabled = !pack.isWhitelisted
        holder.addButton.setText(if (pack.isWhitelisted) R.string.added else R.string.add)
        holder.addButton.setOnClickListener { onAddButtonClickedListener.onAddButtonClicked(pack) }
        // The position is captured at bind time, and both setters rebind all rows, which refreshes
        // it.
        holder.itemView.setOnClickListener { stickerClicked.onClicked(position, pack) }
        val context = holder.itemView.context
        val size = context.resources.getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size)
        // Rows are recycled, so previews from an earlier pack are removed first.
        holder.imageRowView.removeAllViews()
        // Shows at most the spec's count, so with 4 allowed and 5 stickers, stickers 0 to 3
        // appear. Every image after the first gets padding as its start margin.
        for (i in 0 until minOf(maxNumberOfStickersInARow, pack.stickers.size)) {
            val imageView = ImageView(context)
            imageView.setImageBitmap(context.assets.open(pack.stickers[i]).use { BitmapFactory.decodeStream(it) })
            holder.imageRowView.addView(imageView, LinearLayout.LayoutParams(size, size).apply { if (i > 0) marginStart = padding })
        }
    }

    fun setStickerPackList(stickerPackList: List<StickerPack?>) {
        stickerPacks = stickerPackList
        notifyDataSetChanged()
    }

    fun setImageRowSpec(maxNumberOfStickersInARow: Int, padding: Int) {
        // Rebinds only on a real change, so repeated calls with the same values cost nothing.
        if (this.maxNumberOfStickersInARow != maxNumberOfStickersInARow || this.padding != padding) {
            this.maxNumberOfStickersInARow = maxNumberOfStickersInARow
            this.padding = padding
            notifyDataSetChanged()
        }
    }
}

class StickerPackListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.sticker_pack_title)
    val addButton: TextView = itemView.findViewById(R.id.add_button)
    val imageRowView: LinearLayout = itemView.findViewById(R.id.sticker_packs_list_item_image_list)
}
