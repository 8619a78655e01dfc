/*
 * Binds a favourites button to FavouritesWidgetModel: the button follows the model's
 * isInFavourites, the state is loaded for one item, and each click toggles that item and reports
 * the outcome to the listener.
 */
package pl.norririo.treespot.appGuide.favourites.widget

import androidx.lifecycle.LifecycleOwner
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appGuideUi.favourites.FavouritesView
import pl.norririo.treespot.guideCommon.item.ItemId

interface FavouritesStateListener {
    fun onAdded(itemId: ItemId)
    fun onRemoved(itemId: ItemId)
}

/**
 * A button that shows whether the item is in the favourites and adds or removes it.
 */
class FavouritesWidget(
    private val button: FavouritesView,
    private val model: FavouritesWidgetModel,
    private val itemId: ItemId,
    private val stateListener: FavouritesStateListener
) {
    fun startListening(owner: LifecycleOwner) {
        model.isInFavourites.observe(owner, button::setInFavourites)
        model.load(itemId)
        button.onClick {
            // added is true only when the item was not in the favourites before the click, so
            // onAdded is called; otherwise onRemoved is called.
            model.toggle(itemId) { added -> if (added) stateListener.onAdded(itemId) else stateListener.onRemoved(itemId) }
        }
    }
}
