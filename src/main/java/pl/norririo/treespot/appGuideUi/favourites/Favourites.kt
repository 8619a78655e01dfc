package pl.norririo.treespot.appGuideUi.favourites

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.snackbar.Snackbar
import pl.norririo.treespot.appGuide.R

/**
 * The favourites button: a full heart when the item is in them.
 */
class FavouritesView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    fun setInFavourites(inFavourites: Boolean) {
        setImageResource(if (inFavourites) R.drawable.ic_favourite_on else R.drawable.ic_favourite_off)
        contentDescription = context.getString(if (inFavourites) R.string.remove_from_planner else R.string.add_to_planner)
    }
}

/**
 * Tells that an item went into the favourites, offering to open them, or out of them; shown on
 * [view], else on the screen of [context].
 */
class FavouritesSnackbar(private val context: Context, private val view: View? = null) {

    fun showAdded(openFavourites: () -> Unit) =
        make(R.string.added_to_planner).setAction(R.string.open_planner) { openFavourites() }.show()

    fun showRemoved() = make(R.string.removed_from_planner).show()

    private fun make(message: Int): Snackbar {
        var activity = context
        while (activity !is Activity && activity is ContextWrapper) activity = activity.baseContext
        val root = view ?: (activity as Activity).findViewById(android.R.id.content)
        return Snackbar.make(root, message, Snackbar.LENGTH_LONG)
    }
}
