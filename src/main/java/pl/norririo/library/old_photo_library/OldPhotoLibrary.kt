package pl.norririo.library.old_photo_library

import android.os.Bundle
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import pl.norririo.library.old_photo_library.map.OldPhotoViewModel
import pl.norririo.library.old_photo_library.model.OldPhoto

private const val OLD_PHOTO = "oldPhoto"

fun Bundle.putOldPhoto(oldPhoto: OldPhoto) = putParcelable(OLD_PHOTO, oldPhoto)

fun Bundle.getOldPhoto(): OldPhoto? = getParcelable(OLD_PHOTO)

/**
 * The library's Koin definitions, for the app that shows OldPhotoMapFragment to load.
 */
val oldPhotoModule = module {
    viewModel { (oldPhoto: OldPhoto) -> OldPhotoViewModel(oldPhoto) }
}
