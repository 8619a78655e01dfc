package pl.norririo.treespot.appGuide.favourites.widget

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.treespotCommon.favourites.FavouritesRepository

/**
 * Whether an item is in the favourites, and adding or removing it, in the scope of a view model.
 */
class FavouritesWidgetModel(private val repository: FavouritesRepository, private val scope: CoroutineScope) {

    private val mutableIsInFavourites = MutableLiveData<Boolean>()
    val isInFavourites: LiveData<Boolean> = mutableIsInFavourites

    fun load(itemId: ItemId) {
        scope.launch { mutableIsInFavourites.value = repository.isInFavourites(itemId) }
    }

    /**
     * Adds the item, or removes it when it is in; [onChanged] is told whether it is in now.
     */
    fun toggle(itemId: ItemId, onChanged: (Boolean) -> Unit) {
        scope.launch {
            val add = !repository.isInFavourites(itemId)
            if (add) repository.add(itemId) else repository.remove(itemId)
            mutableIsInFavourites.value = add
            onChanged(add)
        }
    }
}
