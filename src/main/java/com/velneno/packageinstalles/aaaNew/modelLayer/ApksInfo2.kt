/*
 * Lets this set of package and mod details cross Android component boundaries by implementing
 * Parcelable. writeToParcel writes every field in a fixed order, and the Parcel constructor reads
 * them back in that same order: first the primary-constructor properties, then the four body
 * properties. CREATOR routes parcel reads to that constructor, so any field added, removed or
 * reordered must change on both sides together.
 */
package com.velneno.packageinstalles.aaaNew.modelLayer

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ApksInfo2(
    var uri: Uri? = Uri.parse(""),
    var isZipMod: Boolean = false,
    var modAuthor: String? = "******",
    var modDescription: String? = "******",
    var isApks: Boolean = false,
    var isHasFragile: Boolean = false,
    var isSplit: Boolean = false,
    var appIconB64: String? = "null",
    var appAN: String? = "******",
    var appPN: String? = "******",
    var appVN: String? = "******",
    var appSplit: String? = "-1",
    var appVC: Long? = -1,
    var appSize: Long = -1,
    var appmSDK: Int = -1,
    var apptSDK: Int = -1,
    var is32New: Boolean = false,
    var appOLD: Boolean = false,
    var is32Old: Boolean = false,
    var appOVN: String? = "******",
    var appOSize: Long = -1,
    var appOVC: Long? = -1,
) : Parcelable {
    /**
     * These properties sit outside the primary constructor, so the data class's equals, hashCode,
     * toString and copy ignore them, and a copy gets these defaults back.
     */
    var appPath: String? = ""
    var appPathLink: String? = ""
    var isError: Boolean = false
    var errorString: String? = "!!error!!"


    /**
     * Arguments are read in parameter order, which must match the write order; any nonzero byte
     * reads as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Uri::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readValue(Long::class.java.classLoader) as? Long
    ) {
        // The body runs after the primary constructor, so these reads consume the last four values
        // writeToParcel wrote.
        appPath = parcel.readString()
        appPathLink = parcel.readString()
        isError = parcel.readByte() != 0.toByte()
        errorString = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeByte(if (isZipMod) 1 else 0)
        parcel.writeString(modAuthor)
        parcel.writeString(modDescription)
        parcel.writeByte(if (isApks) 1 else 0)
        parcel.writeByte(if (isHasFragile) 1 else 0)
        parcel.writeByte(if (isSplit) 1 else 0)
        parcel.writeString(appIconB64)
        parcel.writeString(appAN)
        parcel.writeString(appPN)
        parcel.writeString(appVN)
        parcel.writeString(appSplit)
        // writeValue, unlike writeLong, records the type along with the value, so a null appVC or
        // appOVC can be written.
        parcel.writeValue(appVC)
        parcel.writeLong(appSize)
        parcel.writeInt(appmSDK)
        parcel.writeInt(apptSDK)
        parcel.writeByte(if (is32New) 1 else 0)
        parcel.writeByte(if (appOLD) 1 else 0)
        parcel.writeByte(if (is32Old) 1 else 0)
        parcel.writeString(appOVN)
        parcel.writeLong(appOSize)
        parcel.writeValue(appOVC)
        parcel.writeString(appPath)
        parcel.writeString(appPathLink)
        parcel.writeByte(if (isError) 1 else 0)
        parcel.writeString(errorString)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR shows up as the static CREATOR field that Android looks up when
     * reading this type from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ApksInfo2> {
        override fun createFromParcel(parcel: Parcel): ApksInfo2 {
            return ApksInfo2(parcel)
        }

        override fun newArray(size: Int): Array<ApksInfo2?> {
            return arrayOfNulls(size)
        }
    }
}
