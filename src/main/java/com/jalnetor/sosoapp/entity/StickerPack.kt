/*
 * A sticker pack that passes between activities as a Parcelable. writeToParcel and CREATOR handle
 * the constructor fields in the same order, with isPremium stored as 1 or 0. isWhitelisted is not
 * written, so a pack read back from a parcel always starts with it false.
 */
package com.jalnetor.sosoapp.entity

import android.os.Parcel
import android.os.Parcelable

class StickerPack(
    val identifier: String,
    val name: String,
    val isPremium: Boolean,
    val stickers: ArrayList<String>
) : Parcelable {
    var isWhitelisted = false
        private set

    fun setIsWhitelisted(isWhitelisted: Boolean) {
        this.isWhitelisted = isWhitelisted
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(identifier)
        dest.writeString(name)
        dest.writeInt(if (isPremium) 1 else 0)
        dest.writeStringList(stickers)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<StickerPack> {
        override fun createFromParcel(source: Parcel) =
            StickerPack(source.readString()!!, source.readString()!!, source.readInt() == 1, source.createStringArrayList()!!)

        override fun newArray(size: Int) = arrayOfNulls<StickerPack>(size)
    }
}
