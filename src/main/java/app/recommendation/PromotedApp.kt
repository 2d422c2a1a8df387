package app.recommendation

import android.os.Parcel
import android.os.Parcelable
import m8.a_2
import m8.g_2
import o8.f_2
import p8.b_2
import p8.c_2
import q8.o0_2
import q8.t_2
import q8.u_2
import q8.y0_2

/**
 * Equality, hashing and both encodings cover all eight fields. A field added to the constructor
 * must be added to each of them.
 */
@g_2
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

        fun serializer(): a_2<PromotedApp> = PromotedAppSerializer
    }

    val marketUrl: String
        get() = "market://details?id=$packageName"

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromotedApp) return false
        if (packageName != other.packageName) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (iconResName != other.iconResName) return false
        if (iconUrl != other.iconUrl) return false
        // compareTo treats NaN as equal to NaN and tells 0.0 from -0.0. This stays consistent with
        // Float.hashCode below.
        if (rating.compareTo(other.rating) != 0) return false
        if (installCount != other.installCount) return false
        if (webUrl != other.webUrl) return false
        return true
    }

    override fun hashCode(): Int {
        // Equal objects always hash equally, because the same eight fields feed both methods.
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
     * Write order must match the read order in createFromParcel. rating is the sixth value and the
     * only float.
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
         * Each !! throws if a null string is read. writeToParcel never writes null, since every
         * String field is non-null.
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

        override fun newArray(size: Int): Array<PromotedApp?> {
            return arrayOfNulls(size)
        }
    }

    object PromotedAppSerializer : u_2<PromotedApp> {

        /**
         * The 8 is the element count. Indexes 0–7 here must match c() and writeSelf. true marks
         * the five fields that have constructor defaults.
         */
        private val descriptor: f_2 = o0_2("cn.calmebex.aFrame.appRecommendation.PromotedApp", this, 8).apply {
            l("packageName", false)
            l("name", false)
            l("description", false)
            l("iconResName", true)
            l("iconUrl", true)
            l("rating", true)
            l("installCount", true)
            l("webUrl", true)
        }

        override fun a(): f_2 = descriptor

        override fun c(): Array<a_2<*>> {
            return arrayOf(
                y0_2.a, // packageName
                y0_2.a, // name
                y0_2.a, // description
                y0_2.a, // iconResName
                y0_2.a, // iconUrl
                t_2.a, // rating
                y0_2.a, // installCount
                y0_2.a  // webUrl
            )
        }

        override fun d(encoder: c_2, value: PromotedApp) {
            val composite = encoder.r(descriptor)
            writeSelf(value, composite, descriptor)
            composite.w(descriptor)
        }

        fun writeSelf(self: PromotedApp, output: b_2, serialDesc: f_2) {
            with(output) {
                o(serialDesc, 0, self.packageName)
                o(serialDesc, 1, self.name)
                o(serialDesc, 2, self.description)
                // Encode optional fields if not default
                if (a(serialDesc, 3) || self.iconResName != "") {
                    o(serialDesc, 3, self.iconResName)
                }
                if (a(serialDesc, 4) || self.iconUrl != "") {
                    o(serialDesc, 4, self.iconUrl)
                }
                // compareTo(0f) means -0.0 counts as non-default and is written.
                if (a(serialDesc, 5) || self.rating.compareTo(0f) != 0) {
                    b(serialDesc, 5, self.rating)
                }
                if (a(serialDesc, 6) || self.installCount != "") {
                    o(serialDesc, 6, self.installCount)
                }
                if (a(serialDesc, 7) || self.webUrl != "") {
                    o(serialDesc, 7, self.webUrl)
                }
            }
        }
    }
}
