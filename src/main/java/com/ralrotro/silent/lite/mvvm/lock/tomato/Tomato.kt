/*
 * Holds one lock plan as a Room entity whose two lists are marked @Ignore, so Room stores only the
 * scalar fields and the lists must be filled some other way. Plans travel through Parcel:
 * writeToParcel writes the fields in a fixed order and the Parcel constructor reads them back in
 * exactly that order. copy() builds a separate plan with new lists of copied elements.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.ArrayList

/**
 * Tomato 锁定计划类
 * 依赖：
 *     1. SubTime
 *     2. WhiteApp
 */
@Entity
data class Tomato(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var title: String,
    @Ignore var subTimeList: MutableList<SubTime>,
    @Ignore var whiteList: MutableList<WhiteApp>,
    var showWhenFinish: Boolean,
    var allowBreak: Boolean,
    var deleteNotification: Boolean,
    var deletePhoneAndSms: Boolean,
    var cleanWhenStart: Boolean,
    var trend: Int,
    var globalWhite: Boolean,
) : Parcelable {

    /**
     * Empty plan with id 0, which Room treats as unset and replaces with a generated key on
     * insert; copy() starts from it.
     */
    constructor() : this(
        0, "",
        ArrayList(), ArrayList(),
        false, false,
        false, false, false,
        0, false
    )

    /**
     * Reads in the same order writeToParcel writes, so adding a field means changing both places
     * together; the !! calls throw if a null title or list arrives, and any nonzero byte reads as
     * true.
     */
    constructor(inParcel: Parcel) : this(
        inParcel.readInt(),
        inParcel.readString()!!,
        inParcel.createTypedArrayList(SubTime.CREATOR)!!,
        inParcel.createTypedArrayList(WhiteApp.CREATOR)!!,
        inParcel.readByte() != 0.toByte(),
        inParcel.readByte() != 0.toByte(),
        inParcel.readByte() != 0.toByte(),
        inParcel.readByte() != 0.toByte(),
        inParcel.readByte() != 0.toByte(),
        inParcel.readInt(),
        inParcel.readByte() != 0.toByte()
    )

    /**
     * 深拷贝：列表中的元素逐个复制
     */
    fun copy(): Tomato {
        val v = Tomato()
        val whiteItemList: MutableList<WhiteApp> = ArrayList()
        val subTimeList: MutableList<SubTime> = ArrayList()
        // 赋值
        v.id = id
        v.title = title
        v.cleanWhenStart = cleanWhenStart
        v.deletePhoneAndSms = deletePhoneAndSms
        v.deleteNotification = deleteNotification
        v.showWhenFinish = showWhenFinish
        v.allowBreak = allowBreak
        v.trend = trend
        v.globalWhite = globalWhite
        // New lists are filled with each element's copy() result, so adding or removing items in
        // the result leaves this plan's lists unchanged.
        for (whiteItemValue in whiteList) whiteItemList.add(whiteItemValue.copy())
        // this. is required here because the local subTimeList shadows the property.
        for (timeItemValue in this.subTimeList) subTimeList.add(timeItemValue.copy())
        v.subTimeList = subTimeList
        v.whiteList = whiteItemList
        return v
    }

    override fun toString(): String {
        return "Tomato(id=$id, title='$title', subTimeList=$subTimeList, whiteList=$whiteList" +
                ", showWhenFinish=$showWhenFinish, allowBreak=$allowBreak, deleteNotification=" +
                "$deleteNotification, deletePhoneAndSms=$deletePhoneAndSms, cleanWhenStart=$cleanWhenStart" +
                ", trend=$trend, globalWhite=$globalWhite)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeTypedList(subTimeList)
        parcel.writeTypedList(whiteList)
        // Booleans go out as 1 or 0 bytes; trend sits between cleanWhenStart and globalWhite,
        // matching the constructor's read order.
        parcel.writeByte((if (showWhenFinish) 1 else 0).toByte())
        parcel.writeByte((if (allowBreak) 1 else 0).toByte())
        parcel.writeByte((if (deleteNotification) 1 else 0).toByte())
        parcel.writeByte((if (deletePhoneAndSms) 1 else 0).toByte())
        parcel.writeByte((if (cleanWhenStart) 1 else 0).toByte())
        parcel.writeInt(trend)
        parcel.writeByte((if (globalWhite) 1 else 0).toByte())
    }

    override fun describeContents() = 0

    /**
     * Parcelable expects a static CREATOR field, which the named companion provides; newArray
     * returns an array of null slots.
     */
    companion object CREATOR : Parcelable.Creator<Tomato> {
        override fun createFromParcel(parcel: Parcel) = Tomato(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Tomato?>(size)
    }
}
