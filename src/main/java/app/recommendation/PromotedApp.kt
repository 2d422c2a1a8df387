/*
 * A Parcelable and JSON-serializable value describing one promoted app, with its package name,
 * display text, icon references, rating, install count and web link. It can travel two ways. The
 * serialization plugin decodes it from JSON, where any field with a default may be missing.
 * CREATOR rebuilds it from a Parcel by reading the values in the exact order writeToParcel wrote
 * them. marketUrl is derived from packageName on each access, so it is not stored, compared or
 * parceled.
 */
package app.recommendation

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * Equality, hashing and the Parcel encoding cover all eight fields. A field added to the
 * constructor must be added to each of them; the JSON serializer comes from the serialization
 * plugin.
 */
@Serializable
class PromotedApp(   val packageName: String,  val name: String,
    val description: String,
    val iconResName: String = "",
    val iconUrl: String = "",
    val rating: Float = 0f,
    val installCount: String = "",
    val webUrl: String = "" // 网页链接
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromotedApp> = PromotedAppCreator()
    }

    val marketUrl: String
        get() = "market://details?id=$packageName"

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromotedApp) return false
        if (packageName != other.packageName) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (iconResName != other.iconResName) return false
        if (iconUrl != other.iconUrl) return false
        // compareTo is used because it treats NaN as equal to NaN and 0.0f as different from
        // -0.0f. Float.hashCode draws the same distinctions, so equal objects always get equal
        // hashes.
        if (rating.compareTo(other.rating) != 0) return false
        if (installCount != other.installCount) return false
        if (webUrl != other.webUrl) return false
        return true
    }

    /**
     * Each step multiplies by 31 and then adds, so swapping two field values usually changes the
     * hash.
     */
    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + iconResName.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + rating.hashCode()
        result = 31 * result + installCount.hashCode()
        result = 31 * result + webUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "PromotedApp(packageName=$packageName, name=$name, description=$description, iconResName=$iconResName, iconUrl=$iconUrl, rating=$rating, installCount=$installCount, webUrl=$webUrl)"
    }

    /**
     * The write order is the wire format, with rating as the sixth value written as a float.
     * createFromParcel must read in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(packageName)
        writeString(name)
        writeString(description)
        writeString(iconResName)
        writeString(iconUrl)
        writeFloat(rating)
        writeString(installCount)
        writeString(webUrl)
    }

     class PromotedAppCreator : Parcelable.Creator<PromotedApp> {
        /**
         * Every field is non-null when written, so each !! holds for parcels made by
         * writeToParcel. A parcel holding a null string in any of these slots makes the read
         * throw.
         */
        override fun createFromParcel(parcel: Parcel): PromotedApp {
            return PromotedApp(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Used when Android unparcels an array of PromotedApp; the slots start as null.
         */
        override fun newArray(size: Int): Array<PromotedApp?> {
            return arrayOfNulls(size)
        }
    }
}
