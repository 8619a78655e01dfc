package pl.norririo.treespot.appGuide.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/**
 * A screen of a list's modifiers. It opens with the choices not yet confirmed when its view was
 * last destroyed, else with the list's current modifiers; leaving it drops those choices.
 */
abstract class ModifiersFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    abstract fun loadForModifiers(modifiersToLoad: List<ItemModifier>)
    abstract fun getSnapshot(): List<ItemModifier>?
    abstract fun saveSnapshot(snapshot: List<ItemModifier>)
    abstract fun getDefaults(): List<ItemModifier>
    abstract fun gatherModifiers(): List<ItemModifier>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadForModifiers(getSnapshot()?.takeIf { it.isNotEmpty() } ?: getDefaults())
    }

    override fun onDestroyView() {
        saveSnapshot(if (isRemoving) emptyList() else gatherModifiers())
        super.onDestroyView()
    }
}
