package pl.norririo.library.photo_utils_library

import android.content.Context
import android.os.Parcelable
import android.view.View
import androidx.annotation.DrawableRes
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

/**
 * An image to show: a drawable of the app or one at a URL.
 */
@Serializable
sealed class Photo : Parcelable {
    fun load(context: Context) = PhotoRequest(this)

    fun load(view: View) = PhotoRequest(this)

    @Parcelize
    @Serializable
    data class Resource(@DrawableRes val id: Int) : Photo()

    @Parcelize
    @Serializable
    data class Url(val url: String) : Photo()
}
