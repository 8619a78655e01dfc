/*
 * Stores in private "old_photo" preferences whether the tutorial was seen; it reads false until
 * set, and writes go through apply.
 */
package pl.norririo.library.old_photo_library.ar

import android.content.Context

class OldPhotoPreferences(context: Context) {
    private val preferences = context.getSharedPreferences("old_photo", Context.MODE_PRIVATE)

    var wasTutorialSeen: Boolean
        get() = preferences.getBoolean(TUTORIAL_SEEN, false)
        set(value) = preferences.edit().putBoolean(TUTORIAL_SEEN, value).apply()

    private companion object {
        const val TUTORIAL_SEEN = "tutorialSeen"
    }
}
