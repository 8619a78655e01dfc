// A stand-in for Google Maps' LatLngBounds (the maps library needs Play services on the device).
package com.google.android.gms.maps.model

import android.os.Parcel
import android.os.Parcelable

data class LatLngBounds(val southwest: LatLng, val northeast: LatLng) : Parcelable {

    val center get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)

    /**
     * Unlike Google Maps, which handles bounds that cross the 180th meridian, this check treats a
     * southwest longitude above the northeast one as containing no point.
     */
    fun contains(point: LatLng) = point.latitude in southwest.latitude..northeast.latitude &&
        point.longitude in southwest.longitude..northeast.longitude

    class Builder {
        private val points = mutableListOf<LatLng>()

        fun include(point: LatLng) = apply { points += point }

        fun build() = LatLngBounds(
            LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
            LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude })
        )
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        southwest.writeToParcel(dest, flags)
        northeast.writeToParcel(dest, flags)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LatLngBounds> {
            override fun createFromParcel(source: Parcel) =
                LatLngBounds(LatLng.CREATOR.createFromParcel(source), LatLng.CREATOR.createFromParcel(source))
            override fun newArray(size: Int) = arrayOfNulls<LatLngBounds>(size)
        }
    }
}
