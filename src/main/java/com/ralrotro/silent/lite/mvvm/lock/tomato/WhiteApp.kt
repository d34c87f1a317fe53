/*
 * A Room entity for one whitelisted app, made parcelable so it can pass between screens. Fields go
 * out and come back in one fixed order, and show is packed as a single byte: 1 for true, 0 for
 * false.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An app that may be opened during a lock. tomatoId 0 holds the global whitelist; maxLen is a
 * usage limit when positive.
 */
@Entity
data class WhiteApp(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var tomatoId: Int,
    var pkg: String,
    var mainActivity: String,
    var show: Boolean,
    var maxLen: Int
) : Parcelable {

    /**
     * Both strings must have been written non-null, which writeToParcel does from its non-null
     * fields. A null read here makes !! throw.
     */
    constructor(inParcel: Parcel) : this(
        inParcel.readInt(),
        inParcel.readInt(),
        inParcel.readString()!!,
        inParcel.readString()!!,
        inParcel.readByte() != 0.toByte(),
        inParcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(tomatoId)
        parcel.writeString(pkg)
        parcel.writeString(mainActivity)
        parcel.writeByte((if (show) 1 else 0).toByte())
        parcel.writeInt(maxLen)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WhiteApp> {
        override fun createFromParcel(parcel: Parcel) = WhiteApp(parcel)
        override fun newArray(size: Int) = arrayOfNulls<WhiteApp?>(size)
    }
}
