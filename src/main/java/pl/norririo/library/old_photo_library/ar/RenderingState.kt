package pl.norririo.library.old_photo_library.ar

import android.view.View

sealed class RenderingState {
    /** No plane is found yet. */
    object FindSurface : RenderingState()

    /** The photo stands in the scene, shown by [photo]. */
    class PhotoRendered(val photo: View) : RenderingState()
}
