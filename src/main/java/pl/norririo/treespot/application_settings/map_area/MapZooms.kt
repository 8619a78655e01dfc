/*
 * Parcelable pair of minimum and maximum map zoom levels, passed to the map area activity in
 * intent extras under KEY. writeToParcel writes minZoom then maxZoom, and CREATOR reads them back
 * in that order through left-to-right argument evaluation, so both sides must change together.
 */
package pl.norririo.treespot.application_settings.map_area

import android.os.Parcel
import android.os.Parcelable

internal class MapZooms(val minZoom: Int, val maxZoom: Int) : Parcelable {
    companion object {
        val KEY = "mapZooms"
        @JvmField
        val CREATOR = object : Parcelable.Creator<MapZooms> {
            override fun createFromParcel(parcel: Parcel) = MapZooms(parcel.readInt(), parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<MapZooms?>(size)

        }
    }
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(minZoom)
        parcel.writeInt(maxZoom)
    }
}
