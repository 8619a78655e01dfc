package pl.norririo.library.photo_utils_library

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.android.parcel.Parcelize

/**
 * An image to show: a drawable of the app or one at a URL.
 */
sealed class Photo : Parcelable {
    @Parcelize
    data class Resource(@DrawableRes val id: Int) : Photo()

    @Parcelize
    data class Url(val url: String) : Photo()
}
