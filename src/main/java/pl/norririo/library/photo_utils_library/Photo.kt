package pl.norririo.library.photo_utils_library

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

/**
 * An image to show: a drawable of the app or one at a URL.
 */
@Serializable
sealed class Photo : Parcelable {
    @Parcelize
    @Serializable
    data class Resource(@DrawableRes val id: Int) : Photo()

    @Parcelize
    @Serializable
    data class Url(val url: String) : Photo()
}
