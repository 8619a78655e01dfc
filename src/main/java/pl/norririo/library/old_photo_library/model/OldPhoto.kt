/*
 * Holds an old photo together with the point where the user should stand and the photo's own
 * position. It acts as a map cluster item placed at userPosition, with photoName as title and
 * snippet. It also travels through a Parcel: writeToParcel and CREATOR must keep the same field
 * order, which is id, name, userPosition, photoPosition, photo.
 */
package pl.norririo.library.old_photo_library.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.Clustering.ClusterItem
import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.photo_utils_library.Photo

data class OldPhoto(
    override val id: Int,
    val photoName: String = "",
    val userPosition: LatLng,
    val photoPosition: LatLng,
    val photo: Photo
) : Entity(id), ClusterItem, Parcelable {

    /**
     * The marker sits at userPosition, not at photoPosition.
     */
    override fun getLongitude(): Double = userPosition.longitude

    override fun getLatitude(): Double = userPosition.latitude

    override fun getTitle(): String = photoName

    override fun getSnippet(): String = photoName

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(photoName)
        // The positions are written with no null marker and read back directly by LatLng.CREATOR.
        userPosition.writeToParcel(dest, 0)
        photoPosition.writeToParcel(dest, 0)
        dest.writeParcelable(photo, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OldPhoto> {
            override fun createFromParcel(parcel: Parcel): OldPhoto =
                OldPhoto(
                    parcel.readInt(),
                    parcel.readString()!!,
                    LatLng.CREATOR.createFromParcel(parcel),
                    LatLng.CREATOR.createFromParcel(parcel),
                    parcel.readParcelable(OldPhoto::class.java.classLoader)!!
                )

            override fun newArray(size: Int): Array<OldPhoto?> = arrayOfNulls(size)
        }
    }
}
