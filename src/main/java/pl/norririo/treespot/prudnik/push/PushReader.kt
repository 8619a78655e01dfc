package pl.norririo.treespot.prudnik.push

import android.app.Activity
import android.os.Bundle
import pl.norririo.library.android_utils_library.getTitle
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.getItemId

/**
 * Reads a tapped item push from an activity's extras, as [NotificationCreator] wrote them. The
 * activity and its navigation are not needed to read it.
 */
@Suppress("UNUSED_PARAMETER")
class PushReader(activity: Activity, appNavigation: AppNavigation) {

    /**
     * Calls [onItem] with the item id and the title when [extras] hold an item id.
     */
    fun read(extras: Bundle, onItem: (Pair<ItemId, String>) -> Unit) {
        val itemId = extras.getItemId() ?: return
        onItem(itemId to extras.getTitle().orEmpty())
    }
}
