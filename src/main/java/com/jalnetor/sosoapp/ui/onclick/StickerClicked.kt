/*
 * Callback the pack list uses to report a tap on a whole row, with its adapter position and pack.
 */
package com.jalnetor.sosoapp.ui.onclick

import com.jalnetor.sosoapp.entity.StickerPack

interface StickerClicked {
    fun onClicked(position: Int, stickerPack: StickerPack)
}
